/*
 * Checks the customized-company path end to end. The stub server gets a copy of its account data
 * in which the company policy turns customization on and defines bottom and middle buttons,
 * including a sixth tab of action type 0 with a source URL. The test signs in through StartApp,
 * checks the welcome dialog, taps the sixth tab and verifies that its web view loads the
 * downloaded page from local files. It then launches again and expects the main screen.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrinor.bbcloud.act.MainIndexAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** A user of a customized company: sign-in fetches the package, and the main screen has the sixth tab with its page. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationTest {

    @Rule
    public StubServerRule server = new StubServerRule(customizedCompany());

    /**
     * Works by plain text replacement of the empty Policy object in the default accounts file; if
     * that exact text is absent, the copy is written unchanged and the company has no
     * customization. Returns the temp file's path for StubServerRule.
     */
    private static String customizedCompany() {
        try {
            Path data = Files.createTempFile("accounts", ".json");
            Files.writeString(data, Files.readString(Paths.get("stubs/server/accounts.json")).replace("\"Policy\": {}",
                    "\"Policy\": {\"MobileApps\": {\"IsCustomized\": true, \"CustomizationVersion\": \"2\"}},"
                            + "\"MobileCustomization\": {\"Color\": \"#C0392B\", \"BottomButtons\": ["
                            + "{\"Id\": 1, \"Text\": \"文件\", \"ActionType\": 1}, {\"Id\": 5, \"Text\": \"消息\", \"ActionType\": 5},"
                            + "{\"Id\": 2, \"Text\": \"常用\", \"ActionType\": 2}, {\"Id\": 3, \"Text\": \"传输\", \"ActionType\": 3},"
                            + "{\"Id\": 6, \"Text\": \"门户\", \"ActionType\": 0, \"SourceUrl\": \"dist/index.html\"},"
                            + "{\"Id\": 4, \"Text\": \"更多\", \"ActionType\": 4}],"
                            + "\"MiddleButtons\": [{\"Id\": 1, \"Text\": \"审阅\", \"ActionType\": 0, \"SourceUrl\": \"dist/index.html\"}]}"));
            return data.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void signInFetchesThePackageAndTheSixthTabShowsItsPage() throws Exception {
        StartApp app = new StartApp();
        Activity main = app.firstLaunch(StubServerRule.EMAIL, StubServerRule.PASSWORD);
        // Reads the latest dialog shown, so the welcome dialog must still be the last one when
        // this runs.
        assertTrue(main instanceof MainIndexAct);
        assertEquals("欢迎使用定制版！", // what the login screen showed once the package was in
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDConfirmTitle)).getText().toString());

        RadioButton rb6 = (RadioButton) main.findViewById(R.id.rb6);
        assertEquals(View.VISIBLE, rb6.getVisibility());
        assertEquals("门户", rb6.getText().toString());
        rb6.performClick();
        View content = main.findViewById(R.id.content);
        assertEquals("门户", ((TextView) content.findViewById(R.id.tvTitle)).getText().toString());
        // The WebView is the first child of the wvContent container, not wvContent itself.
        String url = shadowOf((WebView) ((ViewGroup) content.findViewById(R.id.wvContent)).getChildAt(0)).getLastLoadedUrl();
        // A file URL ending in the package folder shows the page comes from a local unpacked copy;
        // its content must equal the stub's customization.html.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/zcyx_customization/dist/index.html"));
        assertEquals(Files.readString(Paths.get("stubs/server/customization.html")),
                Files.readString(Paths.get(URI.create(url).getPath())));

        main.finish();
        // launch returns null when a toast stops it, which fails this check.
        assertTrue(app.launch() instanceof MainIndexAct); // the package stays current
    }
}
