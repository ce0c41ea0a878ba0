/*
 * Tests what the user detail screen shows of an author, which depends on who looks and on the sfnm
 * flag. Each test logs in as a viewer, opens the screen with the author's number and sfnm in the
 * extras, and waits until either a name is shown or a toast arrives. The helpers read a TextView's
 * text and whether a row is shown; isShown also counts a row inside a hidden parent as hidden.
 */
package com.cymeno.policeaffair.controller.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserDetailActivityTest extends AppTestBase {

    private Activity activity;

    /** Logs in as viewer, then opens the author with this number as the detail screens do. */
    private void open(String viewer, String sjhm, String sfnm) {
        // The login goes through the view model, skipping the login screen, with one password for
        // both viewers.
        new LoginViewModel().login(viewer, "123456");
        waitFor(() -> UserCenter.instance().isLogin());
        Intent intent = new Intent().putExtra("sjhm", sjhm).putExtra("sfnm", sfnm);
        activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        // A refused lookup leaves the name empty, so a toast is the other end condition; without
        // it the unknown-number test would wait for a name that never comes.
        waitFor(() -> text(R.id.tv_xm).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void policeSeesAllOfAnAnonymousResident() {
        // sfnm 1 still shows everything to a police viewer, the number row included.
        open("13900000001", "13800000001", "1");

        assertEquals("张明", text(R.id.tv_xm));
        assertEquals("13800000001", text(R.id.tv_sjhm));
        assertEquals("一般用户", text(R.id.tv_yhlx));
        assertEquals("老张", text(R.id.tv_nc));
        assertEquals("城中路12号", text(R.id.tv_jzdz));
        assertEquals("城中路", text(R.id.tv_gzjwh));
        assertTrue(shown(R.id.ll_sjhm));
        assertFalse(shown(R.id.ll_jwsdz));
    }

    @Test
    public void residentSeesTheCommunityPoliceRoomButNoNumber() {
        open("13800000001", "13900000001", "0");

        assertEquals("李建国", text(R.id.tv_xm));
        assertEquals("社区民警", text(R.id.tv_yhlx));
        // For a community police author the address label names the police room.
        assertEquals("警务室地址：", text(R.id.dz));
        assertEquals("城中路20号", text(R.id.tv_jwsdz));
        assertEquals("021-59991001", text(R.id.tv_jwsdh));
        assertFalse(shown(R.id.ll_sjhm));
        assertFalse(shown(R.id.ll_jh));
    }

    @Test
    public void residentSeesTheStationOfStationPolice() {
        open("13800000001", "13900000002", "0");

        // For station police the name field holds the station's name, and the phone row its
        // number.
        assertEquals("城中派出所", text(R.id.tv_xm));
        assertEquals("派出所电话：", text(R.id.dh));
        assertEquals("021-59990001", text(R.id.tv_jwsdh));
    }

    @Test
    public void residentSeesNothingOfAnAnonymousAuthor() {
        open("13800000001", "13900000001", "1");

        // sfnm 1 seen by a resident replaces the name and hides the type and address rows.
        assertEquals("匿名", text(R.id.tv_xm));
        assertFalse(shown(R.id.ll_yhlx));
        assertFalse(shown(R.id.ll_jwsdz));
    }

    @Test
    public void unknownNumberShowsServersRefusal() {
        open("13800000001", "13700000000", "0");

        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.tv_xm));
    }
}
