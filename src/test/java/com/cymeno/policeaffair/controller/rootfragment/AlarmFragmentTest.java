/*
 * Tests the alarm tab of the main activity under Robolectric against seeded alarm entries.
 * alarmTab() switches tabs and polls the fragment manager until the alarm fragment has a view and
 * its "alarmPager" future has finished. The police test pages through the list, searches, and
 * publishes through the form that the title bar button starts. The result is passed back by hand
 * before the list reloads. The resident test checks that the publish button is hidden.
 */
package com.cymeno.policeaffair.controller.rootfragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.PoliceAffairMainActivity;
import com.cymeno.policeaffair.controller.home.BusinessNewActivity;
import com.cymeno.policeaffair.controller.home.BusinessTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import common.widget.TopTitleBar;
import common.widget.xlistview.XListView;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmFragmentTest extends BusinessTestBase {

    /**
     * Package-visible and static, so other tests in this package can reach the alarm tab the same
     * way.
     */
    static View alarmTab(PoliceAffairMainActivity main) {
        main.findViewById(R.id.radio_alarm).performClick();
        View[] tab = new View[1];
        // A one-element array lets the lambda hand the fragment's view out. Any AlarmFragment
        // found is kept, and the wait ends only when its view exists and no page request is
        // pending.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof AlarmFragment) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null && !main.futureIsExist("alarmPager");
        });
        return tab[0];
    }

    /** The community police pages and searches the alarms and publishes a new one. */
    @Test
    public void policePagesSearchesAndPublishes() throws Exception {
        // Ten new alarms plus the seeded theft alarm make 11 in all, so the first page holds 10
        // and a second page holds 1.
        for (int i = 0; i < 10; i++) {
            post(2, "03", "警情" + i);
        }
        login("13900000001");
        PoliceAffairMainActivity main = Robolectric.buildActivity(PoliceAffairMainActivity.class).setup().get();
        View tab = alarmTab(main);
        XListView list = tab.findViewById(R.id.list);
        assertEquals(10, titles(list).size());
        // Tapping the footer loads the next page, which is appended after the first 10 rows.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> !main.futureIsExist("alarmPager"));
        assertEquals(11, titles(list).size());
        assertEquals("城中路小区发生一起电动车盗窃", titles(list).get(10));
        // After the last page the footer is hidden, so no further load is offered.
        assertFalse(footerShown(list));

        ((EditText) tab.findViewById(R.id.et_keyword)).setText("盗窃");
        tab.findViewById(R.id.tv_search).performClick();
        waitFor(() -> titles(list).size() == 1);

        TopTitleBar bar = tab.findViewById(R.id.top_title_layout);
        assertEquals("我要发布", bar.getRightView().getText().toString());
        bar.getRightView().performClick();
        // peek leaves the intent queued, so follow(main) can still start the form from it, and
        // started is kept for the result below.
        Intent started = shadowOf(main).peekNextStartedActivity();
        BusinessNewActivity form = follow(main);
        ((EditText) form.findViewById(R.id.et_title)).setText("盗窃电动车嫌疑人已抓获");
        ((EditText) form.findViewById(R.id.et_content)).setText("感谢居民提供线索。");
        form.findViewById(R.id.btn_commit).performClick();
        waitFor(form::isFinishing);
        // Robolectric does not pass results between separately built activities, so the form's
        // result code is delivered to main by hand, which makes the tab reload its list.
        shadowOf(main).receiveResult(started, shadowOf(form).getResultCode(), null);
        waitFor(() -> titles(list).size() == 2);
        assertEquals(asList("盗窃电动车嫌疑人已抓获", "城中路小区发生一起电动车盗窃"), titles(list));
        // The stored copy of the published entry must carry the alarm type 03, not the type of any
        // other tab.
        assertEquals("03", held(17).getAsJsonObject().get("ywlxdm").getAsString());
    }

    /** Residents read the alarms but do not publish them. */
    @Test
    public void residentHasNoPublishButton() {
        login("13800000001");
        PoliceAffairMainActivity main = Robolectric.buildActivity(PoliceAffairMainActivity.class).setup().get();
        TopTitleBar bar = alarmTab(main).findViewById(R.id.top_title_layout);
        assertEquals(View.GONE, bar.getRightView().getVisibility());
        // alarmTab is called again here; it clicks the tab once more and waits again before the
        // list is read.
        assertTrue(titles((XListView) alarmTab(main).findViewById(R.id.list)).contains("城中路小区发生一起电动车盗窃"));
    }
}
