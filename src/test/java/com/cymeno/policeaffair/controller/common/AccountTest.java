/*
 * Runs the account screens against the stub server: login, registration with an SMS code, password
 * reset, completing the profile and changing the followed committee. Each test types into the real
 * views, clicks the screen's button and waits for the asynchronous answer, then checks the result
 * code the screen finished with, the user held by UserCenter and the user record the server keeps.
 * The static helpers are shared with other tests: loadCommittees fills the station list the
 * pickers need, and pick finds the list inside the latest dialog so a row can be chosen.
 */
package com.cymeno.policeaffair.controller.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.DataManager;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.util.AppConfig;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, reset password, complete the profile, change committee. */
public class AccountTest extends AppTestBase {

    @Test
    public void loginLogsThePoliceUserIn() {
        // Location is turned off so the post-login position lookup fails and no position reaches
        // the server, which the end of the test checks.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile_phone, "13900000001");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // 2001 is the login screen's success result, and the userId header then holds this user's
        // id, 2.
        assertEquals(2001, shadowOf(login).getResultCode());
        assertEquals("李建国", UserCenter.instance().getUser().xm);
        assertEquals("2", AppConfig.getInstance().getMobileHeadParams().get("userId"));
        assertEquals("13900000001", UserCenter.instance().getUserAccout());
        // With location turned off the lookup fails, and no position is reported.
        settle(300);
        assertFalse(serverUser("2").has("x"));
    }

    @Test
    public void loginRefusesABadNumberLocallyAndAWrongPasswordWithTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The short number is refused with no wait, before any answer could arrive; the wrong
        // password needs the server's answer, so that toast is awaited.
        type(login, R.id.login_mobile_phone, "12345");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_mobile_phone, "13900000001");
        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserCenter.instance().isLogin());
    }

    @Test
    public void registerWithAnSmsCodeThenTheNewResidentLogsInAndIsSentToCompleteTheProfile() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The protocol link starts its screen with a plain start, not for a result.
        reg.findViewById(R.id.register_protocol_text).performClick();
        assertEquals(RegisterProtocolActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

        type(reg, R.id.register_mobile_phone, "13700000009");
        TextView getCode = reg.findViewById(R.id.register_getcode);
        getCode.performClick();
        // The code button disables at once, and after the send its text becomes a countdown.
        assertFalse(getCode.isEnabled());
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        // The stub server records the code it sent to this number, so the test can type it back.
        String code = server.lastSmsCode("13700000009");

        type(reg, R.id.register_password, "abc123");
        // The wrong code can never equal the sent one: 000000, or 000001 when 000000 is the real
        // code.
        type(reg, R.id.register_phonecode, code.equals("000000") ? "000001" : "000000");
        reg.findViewById(R.id.btn_do_register).performClick();
        // The refusal is read with no wait, so the code is compared before any request is made.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_phonecode, code);
        reg.findViewById(R.id.btn_do_register).performClick();
        // A new resident has no profile yet, so registration ends by starting
        // CompleteUserInfoActivity; nextScreen only peeks, so the intent is still there for the
        // assert after.
        waitFor(() -> nextScreen(reg) != null);
        assertEquals(CompleteUserInfoActivity.class.getName(), nextScreen(reg));
        assertEquals("13700000009", UserCenter.instance().getUser().accountName);

        // Clearing the login state keeps the last account, which the login screen shows filled in.
        AppConfig.getInstance().clearLoginState();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13700000009", ((TextView) login.findViewById(R.id.login_mobile_phone)).getText().toString());
        type(login, R.id.login_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> nextScreen(login) != null);
        assertEquals(CompleteUserInfoActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void resetPasswordWithAnSmsCodeThenTheNewPasswordLogsIn() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.forget_password_phone, "13800000001");
        reset.findViewById(R.id.reset_getcode).performClick();
        // Waiting for the recorded code makes sure the send reached the server before the code is
        // typed.
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        type(reset, R.id.reset_verification_code, server.lastSmsCode("13800000001"));
        type(reset, R.id.reset_new_password, "newpass1");
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        reset.findViewById(R.id.commit).performClick();
        waitFor(reset::isFinishing);
        // 3001 is the reset screen's success result.
        assertEquals(3001, shadowOf(reset).getResultCode());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password shows the server stored it.
        assertEquals("13800000001", login("13800000001", "newpass1").accountName);
    }

    @Test
    public void completeProfileSendsStationCommitteeAddressNicknameAndName() throws Exception {
        // The user is registered straight through the service call, whose answer is the new id,
        // used later to read the server record.
        String id = call("doRegister", "", "{\"accountName\":\"13700000008\",\"password\":\"abc123\"}").getAsString();
        login("13700000008", "abc123");
        loadCommittees();
        CompleteUserInfoActivity screen = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
        screen.findViewById(R.id.ll_pcs).performClick();
        // Station row 1 is the second station; the committee row 0 then picked is J003, the first
        // committee under it.
        pick(1);
        screen.findViewById(R.id.ll_jwh).performClick();
        pick(0);
        type(screen, R.id.et_xm, "陈晓");
        type(screen, R.id.et_nc, "小陈");
        type(screen, R.id.et_jzdz, "新城路9号");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(screen::isFinishing);
        // 1004 is the result both this screen and the committee chooser finish with.
        assertEquals(1004, shadowOf(screen).getResultCode());
        assertEquals("J003", UserCenter.instance().getUser().jwhdm);
        // The personal tab's line reads the station and committee the user now follows.
        assertEquals("新城", UserCenter.instance().getUser().gzpcsmc);
        assertEquals("J003", UserCenter.instance().getUser().gzjwhdm);
        JsonObject held = serverUser(id);
        // The server record holds the station's code, not its name.
        assertEquals("310114002", held.get("pcsbm").getAsString());
        assertEquals("J003", held.get("jwhdm").getAsString());
        assertEquals("新城路9号", held.get("jzdz").getAsString());
        assertEquals("小陈", held.get("nc").getAsString());
        assertEquals("陈晓", held.get("xm").getAsString());
    }

    @Test
    public void changeCommitteeBindsTheChosenOne() {
        login("13800000001", "123456");
        loadCommittees();
        ChooseCommitteesActivity screen = Robolectric.buildActivity(ChooseCommitteesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_committee);
        // Rows: station 城中 (header 0, rows 1-2), station 新城 (header 3, rows 4-5): 白银 is row 5.
        list.performItemClick(null, 5, 0);
        waitFor(screen::isFinishing);
        // Only the followed committee changes: gzjwhdm becomes J004 while the user's own jwhdm
        // stays J001.
        assertEquals(1004, shadowOf(screen).getResultCode());
        assertEquals("J004", UserCenter.instance().getUser().gzjwhdm);
        JsonObject held = serverUser("1");
        assertEquals("J004", held.get("gzjwhdm").getAsString());
        assertEquals("白银", held.get("gzjwhmc").getAsString());
        assertEquals("J001", held.get("jwhdm").getAsString());
    }

    // ---- helpers ----

    /** Loads the stations with their committees as the splash screen does. */
    public static void loadCommittees() {
        // The load runs asynchronously; pcsList on the application is non-null once it has ended.
        DataManager.getInstance().initCommitteeTask(RuntimeEnvironment.getApplication());
        waitFor(() -> PoliceAffairApplication.getInstance().pcsList != null);
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Peeks without taking the intent, so it can be polled in waitFor and read again; null while
     * nothing has been started.
     */
    static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Picks a row in the list the latest dialog shows. */
    static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        // A row view is made from the adapter and passed with the click, and the position serves
        // as the id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Depth-first search of the view tree; returns the first ListView met, or null when there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
