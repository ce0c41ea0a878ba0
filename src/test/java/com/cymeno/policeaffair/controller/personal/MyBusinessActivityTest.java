/*
 * Exercises the activity that lists the logged-in user's own entries, under Robolectric. Each test
 * seeds data through post and call, logs in, builds the activity and waits for the "pager" future
 * to clear before it reads the list. The first test checks which entries are listed and where a
 * click leads. The second pushes several positions through one reused row view, to show that
 * per-entry markers do not carry over.
 */
package com.cymeno.policeaffair.controller.personal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.home.BusinessDetailActivity;
import com.cymeno.policeaffair.controller.home.BusinessTestBase;
import com.cymeno.policeaffair.service.models.Business;

import org.junit.Test;
import org.robolectric.Robolectric;

import common.widget.xlistview.XListView;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyBusinessActivityTest extends BusinessTestBase {

    /** A resident sees only the entries they posted, newest first, and opens one. */
    @Test
    public void residentSeesOwnEntriesAndOpensOne() throws Exception {
        // This entry is seeded before the login, and its title must be absent from the two titles
        // expected below.
        post(2, "04", "民警发布的信息");
        login("13800000001");
        MyBusinessActivity a = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
        // The rows come from the pager request, so asserting before that future clears could see
        // an empty list.
        waitFor(() -> !a.futureIsExist("pager"));
        assertEquals(View.GONE, a.findViewById(R.id.search_bar).getVisibility());
        XListView list = a.findViewById(R.id.list);
        assertEquals(asList("户口迁入需要什么材料", "建议在小区门口增设监控"), titles(list));

        // List position 2 must map to the entry whose ywbId is 5, which the detail intent carries
        // as a Serializable extra.
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((Business) next.getSerializableExtra("business")).ywbId);
    }

    /** A row reused for another entry shows that entry's type, and no reply count, dot or badge of the entry before. */
    @Test
    public void recycledRowShowsOnlyItsOwnEntry() throws Exception {
        post(2, "01", "民警的咨询");
        post(2, "05", "新类型的信息");
        call("addYwHf", 1, "{\"ywbId\":6,\"sfnm\":\"0\",\"nr\":\"见过\"}");
        login("13900000001");
        MyBusinessActivity a = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
        waitFor(() -> !a.futureIsExist("pager"));
        XListView list = a.findViewById(R.id.list);
        assertEquals(asList("协查：寻找走失老人", "城中路小区发生一起电动车盗窃"), titles(list).subList(2, 4));
        View row = null;
        // Positions 0, 1 and 2 are rendered into one convertView in turn, so row is left holding
        // position 2, whose reply count shows "1".
        for (int i = 0; i < 3; i++) {
            row = rows(list).getView(i, row, list);
        }
        assertEquals(View.GONE, row.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_red_point)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_red_point).getVisibility());
        // Position 3, the theft alarm at index 3 of titles, reuses that row and must clear the
        // count text and hide both red markers.
        row = rows(list).getView(3, row, list);
        assertEquals("社区警情", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_reply_count)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_red_point).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_red_point).getVisibility());
    }
}
