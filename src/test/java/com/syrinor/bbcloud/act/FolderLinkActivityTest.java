/*
 * Shares a folder by link with a password and uploads allowed, then removes the link through link
 * management. The link page is checked three times: it must ask for the password, offer upload
 * once the password is given, and report deletion after removal. It reuses page and clipboard from
 * FileShareChildActivityTest.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.StartApp;
import com.syrinor.bbcloud.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;

/** A folder's link with the settings chosen (password, upload), its password step, then its removal from the folder's link list. */
@RunWith(RobolectricTestRunner.class)
public class FolderLinkActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final StartApp user = new StartApp();

    @Test
    public void folderLinkKeepsItsSettingsAndIsRemovedFromTheList() throws Exception {
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The folder is created with the API directly under the personal root, whose id fills both
        // the tree and folder parts of the path.
        int tree = StubServerRule.personalRoot().Id;
        server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD).call("POST", "/api/folders/" + tree + "/folder/" + tree,
                "[{\"Name\":\"项目资料\"}]");

        MainFolderAct folders = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        StartApp.tap(StartApp.row(folders, "我的文件"));
        StartApp.row(folders, "项目资料").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("分享");
        FolderLinkActivity share = (FolderLinkActivity) user.next(folders);
        share.findViewById(R.id.tvAdvance).performClick();
        FolderLinkSettingActivity settings = (FolderLinkSettingActivity) user.next(share);
        ((CheckBox) settings.findViewById(R.id.needpwd_cb)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.cbUpload)).setChecked(true);
        // The password is read after the checkbox is checked, from the settings field.
        String password = ((TextView) settings.findViewById(R.id.pwd_et)).getText().toString();
        settings.findViewById(R.id.llDel).performClick(); // 下一步
        FolderLinkActivity link = (FolderLinkActivity) user.next(settings);
        link.findViewById(R.id.tvCopy).performClick();
        // Waits until the copied folder address reaches the clipboard.
        StubServerRule.await(() -> FileShareChildActivityTest.clipboard().startsWith("项目资料文件夹的访问地址是：http"));

        // The URL is everything after the full-width colon.
        String url = FileShareChildActivityTest.clipboard().substring(FileShareChildActivityTest.clipboard().indexOf('：') + 1);
        assertTrue(FileShareChildActivityTest.page(url).contains("请输入提取密码"));
        // Finding 上传 on the unlocked page shows the upload setting reached the server.
        assertTrue(FileShareChildActivityTest.page(url + "?pwd=" + URLEncoder.encode(password, "UTF-8")).contains("上传"));
        // A visible llDel means a password step follows the link step.
        assertEquals(View.VISIBLE, link.findViewById(R.id.llDel).getVisibility());
        link.findViewById(R.id.llDel).performClick(); // 下一步: the password
        FolderLinkActivity pwd = (FolderLinkActivity) user.next(link);
        pwd.findViewById(R.id.tvCopy).performClick();
        assertEquals("项目资料文件夹的访问密码是：" + password, FileShareChildActivityTest.clipboard());
        // On the password step, llDel is 完成 and finishes the flow.
        pwd.findViewById(R.id.llDel).performClick(); // 完成
        assertTrue(pwd.isFinishing());

        // The folder screen is still open, so the same row's menu is used again, this time for
        // link management.
        StartApp.row(folders, "项目资料").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("分享管理");
        FileShareLinkActivity links = (FileShareLinkActivity) user.next(folders);
        // The link's row is found by its URL text.
        StartApp.row(links, url).findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("取消分享");
        // Removal is confirmed by the toast, then checked both in the list and on the server.
        StubServerRule.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // texts gathers every visible text under the decor view; the URL must be gone.
        assertFalse(StartApp.texts(links.getWindow().getDecorView(), new ArrayList<String>()).contains(url));
        // After removal the server answers the same URL with the deleted-link page.
        assertTrue(FileShareChildActivityTest.page(url).contains("该链接已被删除"));
    }
}
