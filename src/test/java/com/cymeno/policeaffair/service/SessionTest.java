/*
 * Checks through the shared service mediator that logout and an accepted password change both end
 * the local session, while a refused change leaves it in place. Each test logs in first, then
 * turns the asynchronous ServiceFuture answers into plain integer codes with await. It then checks
 * the three places where the session shows: UserCenter's login flag, the userId header parameter
 * in AppConfig, and the persisted userId.
 */
package com.cymeno.policeaffair.service;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.util.AppConfig;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;
import com.lorvinix.framework.util.PersistenceUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mediator ends the local session on logout and on a changed password, and only then. */
public class SessionTest extends AppTestBase {

    private final PoliceAffairServiceMediator mediator = PoliceAffairServiceMediator.sharedInstance();

    @Test
    public void logoutClearsTheSession() {
        login("13800000001");
        assertEquals(0, await(mediator.logout()));
        assertLoggedOut();
    }

    @Test
    public void aFailedPasswordChangeKeepsTheSessionAndASuccessfulOneEndsIt() {
        login("13800000001");
        // Old password 654321 is refused with error code 1, and both the login flag and the userId
        // header value "1" must survive the refusal.
        assertEquals(1, await(mediator.updatePwd("654321", "abc123")));
        assertTrue(UserCenter.instance().isLogin());
        assertEquals("1", AppConfig.getInstance().getMobileHeadParams().get("userId"));

        // With the correct old password 123456 the change returns 0 and must log out; the login
        // with abc123 that follows shows the new password took effect.
        assertEquals(0, await(mediator.updatePwd("123456", "abc123")));
        assertLoggedOut();
        assertEquals("13800000001", login("13800000001", "abc123").accountName);
    }

    private static void assertLoggedOut() {
        assertFalse(UserCenter.instance().isLogin());
        assertEquals("", AppConfig.getInstance().getMobileHeadParams().get("userId"));
        // The fallback "x" differs from the expected empty string, so the check fails if that
        // fallback is what comes back.
        assertEquals("", PersistenceUtil.getString("userId", "x"));
    }

    /** Waits for the request's answer: 0 on success, else its error code. */
    private static int await(ServiceFuture future) {
        // -1 stands for "no answer yet". The one-element array lets the anonymous listener write
        // the code, because a local captured by an inner class must be effectively final.
        int[] code = {-1};
        future.addServiceListener("t", new NoBlockExecuteListener() {
            @Override
            public void onExecuteSuccess(String tag, Object result) {
                code[0] = 0;
            }

            @Override
            public void onExecuteFailed(String tag, int errorCode, String errorMsg) {
                code[0] = errorCode;
            }
        });
        // Returns only after one of the two callbacks has replaced -1. The tag "t" given to
        // addServiceListener is never read here.
        waitFor(() -> code[0] != -1);
        return code[0];
    }
}
