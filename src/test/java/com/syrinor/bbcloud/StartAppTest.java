/*
 * Runs StartApp's first launch against the stub server and checks the recorded screens by
 * position. It expects the permission toast on the first LaunchActivity, the two guide pages, the
 * empty login form with its hints and the main screen listing the spaces. A second launch must
 * then open the main screen directly.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrinor.bbcloud.act.MainIndexAct;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: first launch → guide → login → the main screen with the user's spaces; then a second launch. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void firstLaunchReachesSpacesAndSecondLaunchGoesStraightThere() throws Exception {
        StartApp app = new StartApp();
        assertTrue(app.firstLaunch(StubServerRule.EMAIL, StubServerRule.PASSWORD) instanceof MainIndexAct);
        List<String> s = app.screens;
        // Six screens; index 1, the LaunchActivity opened again after the permission grant, is not
        // checked by text.
        assertEquals(6, s.size());
        assertEquals("LaunchActivity: toast 请允许权限后，重新启动应用", s.get(0));
        assertEquals("IndicatorActivity: page 1/2", s.get(2));
        assertEquals("IndicatorActivity: page 2/2", s.get(3));
        assertTrue(s.get(4), s.get(4).startsWith("LoginActivity: [请输入用户名/手机号码] | [请输入密码] | 登录"));
        assertTrue(s.get(5), s.get(5).startsWith("MainIndexAct: ") && s.get(5).contains("空间 | 个人空间 | 归档空间 | 研发部"));
        assertTrue(app.launch() instanceof MainIndexAct);
    }
}
