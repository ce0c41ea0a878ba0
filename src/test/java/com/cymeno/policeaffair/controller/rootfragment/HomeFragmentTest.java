/*
 * Tests the home tab of the main activity under Robolectric. launch() waits until the headline
 * strip has children and then clears any started intents, so later reads of the next started
 * activity see only what a click caused. The logged-in test checks the unreplied count, that a new
 * entry raises it after refreshHome(), and that each entry point leads to its own screen. The
 * guest test checks that business lists and alarms first ask for a login.
 */
package com.cymeno.policeaffair.controller.rootfragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.PoliceAffairMainActivity;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.controller.home.BusinessListActivity;
import com.cymeno.policeaffair.controller.home.EnchiridionActivity;
import com.cymeno.policeaffair.controller.home.MoreTopActivity;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    private PoliceAffairMainActivity main;

    private PoliceAffairMainActivity launch() {
        main = Robolectric.buildActivity(PoliceAffairMainActivity.class).setup().get();
        // The headline strip fills asynchronously, so its children are waited for before any
        // click.
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.ll_home_top)).getChildCount() > 0);
        // Clears intents started during setup, which would otherwise be taken for the result of
        // the first click.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Returns null if the click started no activity.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsHeadlinesAndUnrepliedCountAndOpensEntries() {
        login("13800000001");
        launch();
        TextView unreply = main.findViewById(R.id.tv_home_unreply);
        waitFor(() -> unreply.getVisibility() == View.VISIBLE);
        // The resident's suggestion 5 has no reply yet.
        assertEquals("未回复的信息：1条", unreply.getText().toString());
        String top = visibleTexts(main.findViewById(R.id.ll_home_top)).toString();
        assertTrue(top, top.contains("警方提示：谨防电信网络诈骗") && top.contains("春季防火安全提示"));

        // A new business of the resident is unreplied too; the home reloads the count.
        boolean[] added = new boolean[1];
        // Adds a consultation as the logged-in resident through the service mediator and sets a
        // flag when the server reports success, so the count below reflects it.
        PoliceAffairServiceMediator.sharedInstance().addYw(new ArrayList<>(), null, "内容", "01", "0", "问一下")
                .addServiceListener("added", new NoBlockExecuteListener() {
                    @Override
                    public void onExecuteSuccess(String tag, Object result) {
                        added[0] = true;
                    }
                });
        waitFor(() -> added[0]);
        // The count is reloaded only when the home is refreshed, so it stays at 1 until this call.
        main.refreshHome();
        waitFor(() -> unreply.getText().toString().equals("未回复的信息：2条"));

        // types[i] is the ywlxdm extra expected from the entry ids[i], so the two arrays must stay
        // in the same order.
        String[] types = {"01", "02", "04", "06"};
        int[] ids = {R.id.tv_home_consult, R.id.tv_home_suggest, R.id.tv_home_info, R.id.tv_home_investigate};
        for (int i = 0; i < ids.length; i++) {
            Intent list = click(ids[i]);
            assertEquals(BusinessListActivity.class.getName(), target(list));
            assertEquals(types[i], list.getStringExtra("ywlxdm"));
        }
        assertEquals(EnchiridionActivity.class.getName(), target(click(R.id.tv_home_guide)));
        assertEquals(MoreTopActivity.class.getName(), target(click(R.id.tv_home_more)));

        // A headline of type 10 opens its news page.
        ((LinearLayout) main.findViewById(R.id.ll_home_top)).getChildAt(0).performClick();
        // The first headline is of type 10, so it opens the browser activity on a news URL.
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), target(news));
        assertTrue(news.getStringExtra("url").endsWith("/pages/news/1"));

        // The alarm entry switches to the alarm tab.
        main.findViewById(R.id.tv_home_alarm).performClick();
        // The alarm entry switches tabs inside main and starts no activity.
        assertTrue(((RadioButton) main.findViewById(R.id.radio_alarm)).isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void guestLogsInBeforeBusinessListsAndAlarms() {
        launch();
        assertEquals(View.GONE, main.findViewById(R.id.tv_home_unreply).getVisibility());
        // A guest tapping either entry is sent to the login screen, with request code 2000,
        // instead of the target screen.
        for (int id : new int[]{R.id.tv_home_consult, R.id.tv_home_alarm}) {
            main.findViewById(id).performClick();
            ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), target(login.intent));
            assertEquals(2000, login.requestCode);
        }
        // One login screen each, not a second one over it.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
