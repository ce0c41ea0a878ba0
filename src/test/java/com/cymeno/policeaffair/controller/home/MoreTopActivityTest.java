/*
 * Opens MoreTopActivity without a login and waits for its "topPager" future. It then checks the
 * title, the hidden search bar, the two headlines with the pinned one first, and the absence of a
 * load-more footer. Clicking position 2, the second headline because the header takes position 0,
 * starts CommonBrowserActivity with that item's page on the test server.
 */
package com.cymeno.policeaffair.controller.home;

import android.content.Intent;
import android.view.View;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import common.widget.xlistview.XListView;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MoreTopActivityTest extends BusinessTestBase {

    /** A guest reads all headlines, the pinned one first, and opens one's page. */
    @Test
    public void guestReadsHeadlinesAndOpensOne() {
        MoreTopActivity a = Robolectric.buildActivity(MoreTopActivity.class).setup().get();
        waitFor(() -> !a.futureIsExist("topPager"));
        assertEquals("更多头条", BusinessNewActivityTest.title(a));
        assertEquals(View.GONE, a.findViewById(R.id.search_bar).getVisibility());
        XListView list = a.findViewById(R.id.list);
        assertEquals(asList("警方提示：谨防电信网络诈骗", "春季防火安全提示"), titles(list));
        assertFalse(footerShown(list));

        list.performItemClick(null, 2, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.port() + "/pages/news/2", page.getStringExtra("url"));
    }
}
