/*
 * Checks the profile screen under Robolectric for a resident account and a police account. Each
 * test logs in first and then builds the activity, so that the screen is set up with a session. It
 * then compares the fields and checks which row groups are shown.
 */
package com.cymeno.policeaffair.controller.personal;

import android.app.Activity;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserInfoActivityTest extends AppTestBase {

    /**
     * Logs in through the view model with the shared test password and waits for UserCenter to
     * report a session before building the activity.
     */
    private Activity open(String account) {
        new LoginViewModel().login(account, "123456");
        waitFor(() -> UserCenter.instance().isLogin());
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void residentSeesOwnProfileAndFollowedCommittee() {
        Activity activity = open("13800000001");

        assertEquals("张明", text(activity, R.id.tv_xm));
        assertEquals("城中路居民委员会", text(activity, R.id.tv_jwh));
        assertEquals("城中派出所", text(activity, R.id.tv_pcs));
        assertEquals("13800000001", text(activity, R.id.tv_sjhm));
        assertEquals("一般用户", text(activity, R.id.tv_yhlx));
        assertEquals("城中路", text(activity, R.id.tv_gzjwh));
        assertEquals("城中", text(activity, R.id.tv_gzpcs));
        assertEquals("老张", text(activity, R.id.tv_nc));
        assertEquals("城中路12号", text(activity, R.id.tv_jzdz));
        // isShown is true only when the view and all its ancestors are visible, so these lines
        // check which rows the screen hides for this user type.
        assertTrue(activity.findViewById(R.id.ll_gzjwh).isShown());
        assertFalse(activity.findViewById(R.id.ll_jh).isShown());
    }

    @Test
    public void policeSeesPoliceNumberInsteadOfResidentRows() {
        Activity activity = open("13900000002");

        // A police account gets its own user type text and a police number row, and the rows that
        // are resident-only are hidden.
        assertEquals("派出所民警", text(activity, R.id.tv_yhlx));
        assertEquals("012346", text(activity, R.id.tv_jh));
        assertTrue(activity.findViewById(R.id.ll_jh).isShown());
        assertFalse(activity.findViewById(R.id.ll_gzjwh).isShown());
        assertFalse(activity.findViewById(R.id.ll_jzdz).isShown());
        assertFalse(activity.findViewById(R.id.ll_nc).isShown());
    }
}
