/*
 * Tests ChangePwdActivity against the test server for a resident whose password starts as 123456.
 * change logs in through LoginViewModel, waits for UserCenter to report the session, opens the
 * screen, fills both fields and taps the title bar's confirm. loginWith then drives LoginActivity
 * to see which password the server accepts, returning the refusal toast or null. The three tests
 * cover a successful change, a wrong old password, and a new password that breaks the 6-20
 * letters-and-digits rule.
 */
package com.cymeno.policeaffair.controller.personal;

import android.widget.EditText;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;
import com.cymeno.policeaffair.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import common.widget.TopTitleBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChangePwdActivityTest extends AppTestBase {

    private ChangePwdActivity activity;

    /** Logs the resident in, opens the screen, types both passwords and taps 确定. */
    private void change(String oldPwd, String newPwd) {
        // The screen acts on the logged-in user, so the session has to exist before the activity
        // is built.
        new LoginViewModel().login("13800000001", "123456");
        waitFor(() -> UserCenter.instance().isLogin());
        activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText(newPwd);
        TextView confirm = ((TopTitleBar) activity.findViewById(R.id.top_title_layout)).getRightView();
        // Confirm must already be enabled once both fields hold text; a disabled button would
        // silently ignore the click.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
    }

    /** Logs in on the login screen; gives the toast of a refusal, or null when it went through. */
    private static String loginWith(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Resetting the toasts first stops an older toast from being mistaken for this login's
        // refusal.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // Either finishing (accepted) or a toast (refused) ends the wait, and the return value
        // tells the two apart.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changeEndsSessionThenOnlyNewPasswordLogsIn() {
        change("123456", "abc123");
        // A successful change finishes the screen and ends the session: UserCenter reports logged
        // out and the userId header sent to the server is emptied.
        waitFor(() -> activity.isFinishing());

        assertEquals("修改成功，请牢记您的新密码！", ShadowToast.getTextOfLatestToast());
        assertFalse(UserCenter.instance().isLogin());
        assertEquals("", AppConfig.getInstance().getMobileHeadParams().get("userId"));
        // After the change the old password is refused with 密码错误 and the new one logs in again.
        assertEquals("密码错误", loginWith("123456"));
        assertEquals(null, loginWith("abc123"));
        assertTrue(UserCenter.instance().isLogin());
    }

    @Test
    public void wrongOldPasswordKeepsSessionAndScreen() {
        change("000000", "abc123");
        // The server refuses the old password, so the toast comes back while the screen and the
        // session both stay.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertTrue(UserCenter.instance().isLogin());
    }

    @Test
    public void newPasswordBreakingTheRuleIsNotSent() {
        // abc12 has five characters, one short of the rule, so a toast rejects it before any
        // request is made. settle leaves time for a request that should not happen, and logging in
        // with 123456 shows the password is unchanged.
        change("123456", "abc12");
        settle(500);

        assertEquals("密码需要6-20位的字母和数字组合", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(UserCenter.instance().isLogin());
        assertEquals(null, loginWith("123456"));
    }
}
