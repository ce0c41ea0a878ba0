/*
 * Tests the main screen's bottom tabs and its back-press exit. Each test builds the activity, lets
 * it settle, then reads every visible text under the window to tell which tab is on screen. The
 * alarm tab asks a guest to log in, starting LoginActivity with request code 2000, and the screen
 * acts on the result code that comes back: a cancel checks the home tab again, while 2001 after a
 * login shows the alarms. The map tab starts PoliceActivity for a result, whose code picks the tab
 * checked afterwards.
 */
package com.cymeno.policeaffair.controller;

import android.app.Activity;
import android.widget.RadioButton;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.controller.police.PoliceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PoliceAffairMainActivityTest extends AppTestBase {

    /**
     * Settles after setup so the home tab's content is in place before the first read.
     */
    private PoliceAffairMainActivity launch() {
        PoliceAffairMainActivity main = Robolectric.buildActivity(PoliceAffairMainActivity.class).setup().get();
        settle(300);
        return main;
    }

    /**
     * Joins the texts shown anywhere in the window into one string, used both as the assertion
     * message and for contains checks.
     */
    private static String screen(Activity a) {
        return visibleTexts(a.getWindow().getDecorView()).toString();
    }

    @Test
    public void tabsShowHomeAlarmsMapAndPersonal() {
        PoliceAffairMainActivity main = launch();
        assertTrue(screen(main), screen(main).contains("办事指南"));

        // A guest is sent to log in instead of seeing the alarms.
        main.findViewById(R.id.radio_alarm).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 2000 is the login request code; the success answer the test later sends back is 2001.
        assertEquals(2000, login.requestCode);
        assertFalse(screen(main).contains("城中路小区发生一起电动车盗窃"));
        // A cancelled login checks again the button of the tab still shown.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // After the login it asked for, the alarm tab shows its list.
        main.findViewById(R.id.radio_alarm).performClick();
        login = shadowOf(main).getNextStartedActivityForResult();
        login("13800000001");
        // The user is logged in before the result arrives, so the tab's reload already sees the
        // login.
        shadowOf(main).receiveResult(login.intent, 2001, null);
        waitFor(() -> screen(main).contains("城中路小区发生一起电动车盗窃"));
        assertFalse(screen(main).contains("办事指南"));

        // The map is a screen of its own; closing it returns to the tab before.
        main.findViewById(R.id.radio_pcs).performClick();
        ShadowActivity.IntentForResult map = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PoliceActivity.class.getName(), map.intent.getComponent().getClassName());
        // RESULT_OK from the map checks again the tab shown before it, here alarms, while 99
        // further down picks home.
        shadowOf(main).receiveResult(map.intent, Activity.RESULT_OK, null);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_alarm)).isChecked());
        assertTrue(screen(main).contains("城中路小区发生一起电动车盗窃"));
        // The map's own home button (result 99) returns to the home tab.
        main.findViewById(R.id.radio_pcs).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 99, null);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
        waitFor(() -> screen(main).contains("办事指南") && !screen(main).contains("城中路小区发生一起电动车盗窃"));

        main.findViewById(R.id.radio_personal).performClick();
        // Either of the user's two names may be shown on the personal tab, so both are accepted.
        waitFor(() -> screen(main).contains("张明") || screen(main).contains("老张"));
        assertFalse(screen(main).contains("城中路小区发生一起电动车盗窃"));
    }

    @Test
    public void backTwiceExits() {
        PoliceAffairMainActivity main = launch();
        // The first back only toasts and leaves the screen open; the second, right after, finishes
        // it.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
