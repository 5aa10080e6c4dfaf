/*
 * Shares an uploaded file by link with a password turned on, copies the link and then the
 * password, and checks the link page over HTTP. The file is posted through a Device, and the
 * screens are reached with the StartApp helpers and user.next. page and clipboard are static so
 * FolderLinkActivityTest can reuse them.
 */
package com.syrinor.bbcloud.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** A file's link from its row menu, with a password set in the advanced settings: the link, then the password, to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class FileShareChildActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * One StartApp for the test. Its next method is handed the activity that has just started
     * another.
     */
    private final StartApp user = new StartApp();

    /** The page at a link as a browser gets it (an error page too). */
    static String page(String url) throws Exception {
        // The link is fetched with a plain HTTP request outside the app, as a browser would fetch
        // it.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // For status 400 or above, getInputStream throws, so error pages are read from
        // getErrorStream instead.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String clipboard() {
        CharSequence s = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        // An empty clipboard gives "" rather than null, so startsWith inside an await never meets
        // a null.
        return s == null ? "" : s.toString();
    }

    @Test
    public void passwordLinkAndPasswordGoToTheClipboard() throws Exception {
        StubServerRule.signIn(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // The personal root's Id is used for both halves of the dirId, written tree-tree.
        int tree = StubServerRule.personalRoot().Id;
        server.device(StubServerRule.EMAIL, StubServerRule.PASSWORD).call("POST",
                "/api/file?dirId=" + tree + "-" + tree + "&Filename=report.txt", "hello".getBytes(StandardCharsets.UTF_8));

        MainFolderAct folders = Robolectric.buildActivity(MainFolderAct.class).setup().get();
        StartApp.tap(StartApp.row(folders, "我的文件"));
        // llDropDown opens the row's menu, and pick chooses an entry from it by its text.
        StartApp.row(folders, "report.txt").findViewById(R.id.llDropDown).performClick();
        StubServerRule.pick("分享");
        FileShareChildActivity share = (FileShareChildActivity) user.next(folders);
        share.findViewById(R.id.tvAdvance).performClick();
        FileShareActivity settings = (FileShareActivity) user.next(share);
        ((CheckBox) settings.findViewById(R.id.needpwd_cb)).setChecked(true);
        // The password is read after the checkbox is checked, so it is whatever value the settings
        // screen puts in the field.
        String password = ((TextView) settings.findViewById(R.id.pwd_et)).getText().toString();
        settings.findViewById(R.id.llDel).performClick(); // 下一步
        FileShareChildActivity link = (FileShareChildActivity) user.next(settings);
        link.findViewById(R.id.tvCopy).performClick();
        // Copying may finish asynchronously, so the test waits for the link text to reach the
        // clipboard.
        StubServerRule.await(() -> clipboard().startsWith("report.txt文件的访问地址是：http"));

        // The URL is everything after the full-width colon in the copied text.
        String url = clipboard().substring(clipboard().indexOf('：') + 1);
        // Without a password the page asks for one. With the encoded password in the pwd query, it
        // shows the file.
        assertTrue(page(url).contains("请输入提取密码"));
        assertTrue(page(url + "?pwd=" + URLEncoder.encode(password, "UTF-8")).contains("report.txt (5 字节)"));
        // llDel moves on to a second screen that copies the password instead of the link.
        link.findViewById(R.id.llDel).performClick(); // 下一步: the password
        FileShareChildActivity pwd = (FileShareChildActivity) user.next(link);
        pwd.findViewById(R.id.tvCopy).performClick();
        // The clipboard must match exactly, with the password the settings screen generated.
        assertEquals("report.txt文件的访问密码是：" + password, clipboard());
    }
}
