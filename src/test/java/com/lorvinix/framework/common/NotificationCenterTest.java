/*
 * Tests NotificationCenter's publish-subscribe behaviour, both through real screens and directly.
 * Each test starts logged in through LoginViewModel. Two tests drive the business list for type
 * "01": one shows that a reply sent from the detail screen makes the list reload its reply count,
 * and the other that a destroyed list ignores a later "Reply" notification. The last two tests
 * register listeners on the default center and record what each hears, in order. They cover sender
 * filtering, removal by name and sender, removal of a listener from every name, and removal from
 * inside a callback.
 */
package com.lorvinix.framework.common;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.home.BusinessDetailActivity;
import com.cymeno.policeaffair.controller.home.BusinessListActivity;
import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import common.widget.xlistview.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class NotificationCenterTest extends AppTestBase {

    private final Intent consultations = new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class)
            .putExtra("ywlxdm", "01");

    @Before
    public void login() {
        new LoginViewModel().login("13800000001", "123456");
        waitFor(() -> UserCenter.instance().isLogin());
    }

    /** A reply sent from the detail screen reloads the list it was opened from. */
    @Test
    public void replyReloadsBusinessList() {
        BusinessListActivity list = Robolectric.buildActivity(BusinessListActivity.class, consultations).setup().get();
        View screen = list.getWindow().getDecorView();
        // The list counts as loaded once a reply count of 1 appears in its visible text.
        waitFor(() -> visibleTexts(screen).contains("，回复：1"));

        XListView rows = list.findViewById(R.id.list);
        rows.performItemClick(null, 1, 0);
        BusinessDetailActivity detail = follow(list);
        // Waits for the detail screen's own replyPager request to finish before the reply is typed
        // and sent.
        waitFor(() -> !detail.futureIsExist("replyPager"));
        ((EditText) detail.findViewById(R.id.et_reply)).setText("带户口本和身份证");
        detail.findViewById(R.id.tv_send).performClick();

        // The count rising from 1 to 2 on the list's screen shows that the Reply notification
        // reached the list and made it reload.
        waitFor(() -> visibleTexts(screen).contains("，回复：2"));
    }

    /** A closed list no longer listens: a later "Reply" starts no request from it. */
    @Test
    public void closedListStopsListening() {
        ActivityController<BusinessListActivity> controller =
                Robolectric.buildActivity(BusinessListActivity.class, consultations).setup();
        BusinessListActivity list = controller.get();
        // Waiting until the first pager request has ended means any pager future seen afterwards
        // would have to be a new request.
        waitFor(() -> !list.futureIsExist("pager"));
        // The activity is taken through pause, stop and destroy, which must be what ends its
        // listening.
        controller.pause().stop().destroy();

        NotificationCenter.defaultCenter().postNotification("Reply", null);

        assertFalse(list.futureIsExist("pager"));
    }

    /** No sender given hears every sender; a given sender is heard alone; removed observers hear nothing. */
    @Test
    public void senderFilterAndRemoval() {
        NotificationCenter center = NotificationCenter.defaultCenter();
        List<String> heard = new ArrayList<>();
        Object a = new Object();
        NotificationListener any = n -> heard.add("any");
        NotificationListener fromA = n -> heard.add("a:" + n.userInfo.get("k"));
        center.addObserver(any, "T28", null);
        center.addObserver(fromA, "T28", a);

        // Trace: a foreign sender reaches only any; sender a with k=v reaches any and then fromA,
        // in the order they were registered; once fromA is removed for a, only any hears; once any
        // is removed from every name, nobody hears, which gives the four entries expected.
        center.postNotification("T28", new Object());
        center.postNotification("T28", a, Collections.singletonMap("k", "v"));
        center.removeObserver(fromA, "T28", a);
        center.postNotification("T28", a);
        center.removeObserver(any);
        center.postNotification("T28", null);

        assertEquals(Arrays.asList("any", "any", "a:v", "any"), heard);
    }

    /** An observer may leave from its own callback; removing under a name never used does nothing. */
    @Test
    public void removalInCallbackAndUnknownName() {
        NotificationCenter center = NotificationCenter.defaultCenter();
        List<String> heard = new ArrayList<>();
        NotificationListener once = new NotificationListener() {
            @Override
            public void onNotificationReceived(NotificationCenter.Notification n) {
                heard.add("once");
                center.removeObserver(this);
            }
        };
        NotificationListener always = n -> heard.add("always");
        center.addObserver(once, "T17", null);
        center.addObserver(always, "T17", null);
        // T20 was never registered, so this removal must leave always listening on T17.
        center.removeObserver(always, "T20", null);

        // On the first post, once records itself and removes itself during dispatch, yet always,
        // registered after it, is still called; the second post reaches only always.
        center.postNotification("T17", null);
        center.postNotification("T17", null);

        assertEquals(Arrays.asList("once", "always", "always"), heard);
    }
}
