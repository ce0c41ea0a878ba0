/*
 * Tests the personal tab of the main activity under Robolectric for a resident, a community police
 * account and one extra registered account. openPersonalTab() builds the activity, switches to the
 * tab and lets pending work settle. The helpers then read views, follow started intents, or tap
 * dialog entries by their exact text. The tests cover the profile and its entry points, logout and
 * a new login, an avatar upload that is read back from the server, the officer's duty status, the
 * version check and the environment settings row.
 */
package com.cymeno.policeaffair.controller.rootfragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.EnvironmentConfigActivity;
import com.cymeno.policeaffair.controller.PoliceAffairMainActivity;
import com.cymeno.policeaffair.controller.common.ChooseCommitteesActivity;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.controller.personal.ChangePwdActivity;
import com.cymeno.policeaffair.controller.personal.MyBusinessActivity;
import com.cymeno.policeaffair.controller.personal.UserInfoActivity;
import com.cymeno.policeaffair.controller.viewmodel.PoliceAffairMainViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFragmentTest extends AppTestBase {

    private PoliceAffairMainActivity activity;

    /**
     * Overwrites activity, so every helper below acts on the most recently opened main activity.
     */
    private void openPersonalTab() {
        activity = Robolectric.buildActivity(PoliceAffairMainActivity.class).setup().get();
        activity.findViewById(R.id.radio_personal).performClick();
        // Gives the tab's asynchronous loads time to run before any assertion.
        settle(300);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the class of the activity it started. It throws if the click
     * started nothing.
     */
    private Class<?> startedBy(int id) {
        view(id).performClick();
        return classOf(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Wraps the checked ClassNotFoundException so helpers can be used inside assertions.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the entry with this text in the dialog shown last (action sheet or prompt). */
    private static void tap(String text) {
        // Uses the dialog created last, so it must be called right after the click that opens the
        // sheet or prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings without regard to case, so the loop below keeps
        // only a view whose text is exactly equal.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // Fails with the missing text when no view in the dialog has exactly that text.
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void residentSeesProfileAndReachesEachEntry() throws Exception {
        // The profile is changed on the server after the login, so the tab must show the server's
        // name rather than the one cached at login.
        login("13800000001");
        // The tab shows the server's copy of the user, renamed there after the login.
        call("updateUserInfo", 1, "{\"pcsbm\":\"310114001\",\"pcsmc\":\"城中\",\"jwhdm\":\"J001\","
                + "\"jwhmc\":\"城中路居民委员会\",\"jzdz\":\"城中路12号\",\"nc\":\"老张\",\"xm\":\"张明明\"}");
        openPersonalTab();

        // The name arrives from a server call, so it is polled for.
        waitFor(() -> text(R.id.tv_name).equals("张明明"));
        assertEquals("城中派出所•城中路居委\n社区民警：李建国", text(R.id.tv_belong));
        // The duty status button and the environment row are hidden for this resident.
        assertFalse(view(R.id.btn_state).isShown());
        assertFalse(view(R.id.rl_environment_config).isShown());
        assertEquals(UserInfoActivity.class, startedBy(R.id.ll_personal));
        assertEquals(MyBusinessActivity.class, startedBy(R.id.part1));
        assertEquals(ChangePwdActivity.class, startedBy(R.id.rl_xgmm));
        // Switching committee is started for a result, so it is read from the for-result queue.
        view(R.id.rl_qhsq).performClick();
        assertEquals(ChooseCommitteesActivity.class,
                classOf(shadowOf(activity).getNextStartedActivityForResult().intent));
    }

    @Test
    public void logoutEndsSessionAndOffersLogin() {
        login("13800000001");
        openPersonalTab();

        view(R.id.btn_logout).performClick();
        // Confirms the logout prompt by tapping the exact button text.
        tap("确定");
        // Logout finishes once the userId header is empty, so that is what the wait checks.
        waitFor(() -> AppConfig.getInstance().getMobileHeadParams().get("userId").isEmpty());

        assertFalse(UserCenter.instance().isLogin());
        assertTrue(view(R.id.ll_unlogin).isShown());
        assertFalse(view(R.id.btn_logout).isShown());
        // After logout the tab shows the guest form of address instead of a name.
        assertEquals("尊敬的会员", text(R.id.tv_name));

        // Logging in again from the tab shows the profile on return.
        view(R.id.btn_login_register).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Builds the login activity from the intent the tab requested, so it receives the same
        // extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // Hands the login's result back to main by hand, which makes the tab show the profile
        // again.
        shadowOf(activity).receiveResult(request, shadowOf(login).getResultCode(), null);
        assertEquals("张明", text(R.id.tv_name));
        assertTrue(view(R.id.btn_logout).isShown());
    }

    @Test
    public void avatarFromGalleryIsCompressedUploadedAndKeptByServer() throws Exception {
        login("13800000001");
        openPersonalTab();
        // Write storage permission is granted before the avatar flow, which appears to need it for
        // handling the picked image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(activity.getCacheDir(), "me.png");
        // Writes a 60 x 60 blue PNG to the cache directory to serve as the gallery pick.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        view(R.id.iv_avatar).performClick();
        tap("相册");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery pick with RESULT_OK and a file URI, as a gallery app would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is asynchronous, and avatarUrl is set only when it succeeds.
        waitFor(() -> UserCenter.instance().getUser().avatarUrl != null);

        String avatarUrl = UserCenter.instance().getUser().avatarUrl;
        try (InputStream in = new URL(avatarUrl).openStream()) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            // The uploaded file must start with 0xFF, as JPEG data does; PNG data starts with
            // 0x89, so the picture was re-encoded before upload.
            assertEquals("JPEG, as compressed", (byte) 0xFF, head[0]);
        }
        // A new view model loads the user from the server, so the check does not depend on
        // UserCenter's cached copy.
        PoliceAffairMainViewModel fromServer = new PoliceAffairMainViewModel();
        fromServer.userInfo();
        waitFor(() -> fromServer.user != null);
        assertEquals(avatarUrl, fromServer.user.avatarUrl);
    }

    @Test
    public void communityPoliceSetsDutyStatusOnServer() {
        login("13900000001");
        openPersonalTab();
        // The duty state loads asynchronously, and it starts as 警务区 for this officer.
        waitFor(() -> text(R.id.btn_state).equals("警务区"));
        assertEquals("李建国[1人]", text(R.id.tv_name));
        assertEquals("城中派出所•城中路居民委员会社区民警", text(R.id.tv_belong));
        assertFalse(view(R.id.rl_qhsq).isShown());

        view(R.id.btn_state).performClick();
        // Choosing 休假 must both relabel the button and store status 3 on the server.
        tap("休假");
        waitFor(() -> text(R.id.btn_state).equals("休假"));
        assertEquals("3", serverStatus());

        // Cancelling the sheet signs the officer off.
        view(R.id.btn_state).performClick();
        // Cancelling the sheet is not a no-op; it stores status 0 and the button asks the officer
        // to sign in.
        tap("取消");
        waitFor(() -> text(R.id.btn_state).equals("请签到"));
        assertEquals("0", serverStatus());
    }

    /**
     * Reads the current duty status from the server through a new view model, blocking until it
     * arrives.
     */
    private static String serverStatus() {
        PoliceAffairMainViewModel fromServer = new PoliceAffairMainViewModel();
        fromServer.getCurJYStatus();
        waitFor(() -> fromServer.curJYStatus != null);
        return fromServer.curJYStatus.ztdm;
    }

    @Test
    public void versionCheckSaysCurrentOrOffersUpdate() {
        login("13800000001");
        openPersonalTab();

        view(R.id.rl_dqbb).performClick();
        // With the app's own version in the headers, the server reports no update and a toast says
        // so.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Sends 1.0.1 as the app version in the request headers, which makes the server offer
        // 1.0.2 with release notes.
        AppConfig.getInstance().setMobileHeadParams(PoliceAffairServiceMediator.APP_CODE,
                PoliceAffairServiceMediator.SOURCE_CODE, "1.0.1");
        // Remembers the last dialog so the wait can tell when a new one has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        view(R.id.rl_dqbb).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 1.0.2", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("1. 新增社区协查\n2. 修复已知问题"));
    }

    @Test
    public void namedAccountSeesEnvironmentSettings() {
        // Registers this account on the server before logging in with it.
        PoliceAffairServiceMediator.sharedInstance().doRegister("123456", "13900000000");
        login("13900000000");
        openPersonalTab();

        assertTrue(view(R.id.rl_environment_config).isShown());
        assertEquals(EnvironmentConfigActivity.class, startedBy(R.id.rl_environment_config));
    }
}
