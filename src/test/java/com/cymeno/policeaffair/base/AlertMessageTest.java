/*
 * Drives screens into the error path of a failed request. A token-invalid answer must clear the
 * login and show a prompt whose login button starts LoginActivity for a result, while transport
 * failures and other messages become toasts. The first test gets there through a real request made
 * by a user the stub server does not hold; the second calls alertMessage directly. Both then call
 * clickLoginOnThePrompt and, after it, assertLoginOpened.
 */
package com.cymeno.policeaffair.base;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.GuideActivity;
import com.cymeno.policeaffair.controller.common.AccountTest;
import com.cymeno.policeaffair.controller.common.ChooseCommitteesActivity;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.service.models.User;
import com.cymeno.policeaffair.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** How the screens show a failed request: the token invalid case and the message mapping. */
public class AlertMessageTest extends AppTestBase {

    @Test
    public void aUserTheServerDoesNotKnowIsLoggedOutAndOfferedTheLogin() {
        // User 99 is set both as the held user and as the userId header, so the next request goes
        // out for a user the server does not hold.
        User ghost = new User();
        ghost.userId = 99;
        ghost.yhlx = "2";
        ghost.jwhdm = "J001";
        UserCenter.instance().setUser(ghost);
        AppConfig.getInstance().setUserId(99);
        // Committees are loaded first so the choose screen has rows; row 1 is the first committee
        // under the first station header at row 0.
        AccountTest.loadCommittees();
        ChooseCommitteesActivity screen = Robolectric.buildActivity(ChooseCommitteesActivity.class).setup().get();
        ((ListView) screen.findViewById(R.id.lv_committee)).performItemClick(null, 1, 0);
        // The logout follows the request's answer, not the click itself, so the test polls until
        // the login state drops.
        waitFor(() -> !UserCenter.instance().isLogin());
        // The logout leaves the userId header present but set to the empty string; a removed key
        // would read as null and fail this check.
        assertEquals("", AppConfig.getInstance().getMobileHeadParams().get("userId"));
        clickLoginOnThePrompt();
        // The screen that met the error stays open; only the prompt closes.
        assertFalse(screen.isFinishing());
        assertLoginOpened(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void baseActivityMapsTransportFailuresAndTheTokenCode() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Code 1 with a timeout or cancel message maps to the generic network toast; another
        // message, such as a wrong password, is shown as sent.
        guide.alertMessage("user", 1, "请求超时");
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        guide.alertMessage("user", 1, "取消请求");
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        guide.alertMessage("user", 1, "密码错误");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // A logged-in user is needed here so the token code has a user to clear.
        login("13800000001");
        guide.alertMessage("user", CommonConst.ERROR_CODE_TOKEN_INVALID, "登录已失效");
        assertNull(UserCenter.instance().getUser());
        clickLoginOnThePrompt();
        assertLoginOpened(shadowOf(guide).getNextStartedActivityForResult());
    }

    /**
     * The login action sits on the dialog's negative button, so that is the view read and clicked.
     */
    private static void clickLoginOnThePrompt() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) prompt.findViewById(R.id.widget_dialog_message)).getText().toString());
        TextView login = prompt.findViewById(R.id.widget_dialog_negative);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        assertFalse(prompt.isShowing());
    }

    /**
     * The started intent must target LoginActivity with CommonConst.LOGIN as its request code,
     * which is how the login result comes back to the screen that asked.
     */
    private static void assertLoginOpened(org.robolectric.shadows.ShadowActivity.IntentForResult next) {
        Intent intent = next.intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(CommonConst.LOGIN, next.requestCode);
    }
}
