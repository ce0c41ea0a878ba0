/*
 * Tests BusinessListActivity under Robolectric. open starts it with a type code in "ywlxdm" and
 * waits for the "pager" future; other test classes reuse it to reach the detail and new-post
 * screens. The tests seed businesses with post and then cover the title bar, the rows as titles,
 * keyword search, paging through the XListView footer, pull-to-refresh, long-press delete, and the
 * activity each row or button starts. Server state is read back with held.
 */
package com.cymeno.policeaffair.controller.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;
import com.cymeno.policeaffair.service.models.Business;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.widget.TopTitleBar;
import common.widget.xlistview.XListView;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinessListActivityTest extends BusinessTestBase {

    static BusinessListActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class).putExtra("ywlxdm", type);
        BusinessListActivity a = Robolectric.buildActivity(BusinessListActivity.class, intent).setup().get();
        // Waiting until the "pager" future is gone means page 1 is bound before any assertion
        // reads the rows.
        waitFor(() -> !a.futureIsExist("pager"));
        return a;
    }

    /**
     * Calls the long-click listener directly and asserts that it consumed the press, then confirms
     * the dialog it opened. The deletion finishes later, so callers wait on the row count.
     */
    static void confirmLongPress(XListView list, int position) {
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
    }

    /** A resident searches the suggestions, opens one and deletes two own entries one after the other. */
    @Test
    public void residentSearchesOpensAndDeletes() throws Exception {
        login("13800000001");
        // The new post by user 1 comes before the seeded suggestion in the list, so rows are
        // ordered newest first.
        post(1, "02", "小区井盖缺失");
        BusinessListActivity a = open("02");
        XListView list = a.findViewById(R.id.list);
        TopTitleBar bar = a.findViewById(R.id.top_title_layout);
        assertEquals("建言献策", ((android.widget.TextView) bar.findViewById(R.id.widget_title_text)).getText().toString());
        assertEquals("我要建言", bar.getRightView().getText().toString());
        assertEquals(asList("小区井盖缺失", "建议在小区门口增设监控"), titles(list));

        EditText keyword = a.findViewById(R.id.et_keyword);
        // Searching reloads from page 1 with the keyword; an empty keyword brings back both rows.
        keyword.setText("井盖");
        a.findViewById(R.id.tv_search).performClick();
        waitFor(() -> !a.futureIsExist("pager"));
        assertEquals(asList("小区井盖缺失"), titles(list));
        keyword.setText("");
        a.findViewById(R.id.tv_search).performClick();
        waitFor(() -> titles(list).size() == 2);

        // Position 2 is the second data row, because the header takes position 0; that row is the
        // seeded suggestion with ywbId 5.
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((Business) next.getSerializableExtra("business")).ywbId);

        // After the first delete the remaining row moves up to position 1, so the same position
        // deletes both rows: first the new post (ywbId 7), then ywbId 5.
        confirmLongPress(list, 1);
        waitFor(() -> titles(list).size() == 1);
        confirmLongPress(list, 1);
        waitFor(() -> titles(list).isEmpty());
        assertTrue(held(7).isJsonNull());
        assertTrue(held(5).isJsonNull());
    }

    /** Page 1 replaces the rows, later pages append, and the footer hides on the last page; pulling down refreshes. */
    @Test
    public void loadMoreAppendsAndRefreshStartsOver() throws Exception {
        login("13800000001");
        // Eleven new posts plus the seeded consultation make 12 rows. Page 1 shows 10, and page 2
        // appends the last 2, with the oldest at index 11.
        for (int i = 0; i < 11; i++) {
            post(1, "01", "咨询" + i);
        }
        BusinessListActivity a = open("01");
        XListView list = a.findViewById(R.id.list);
        assertEquals(10, titles(list).size());
        assertTrue(footerShown(list));

        list.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> !a.futureIsExist("pager"));
        assertEquals(12, titles(list).size());
        assertEquals("户口迁入需要什么材料", titles(list).get(11));
        assertFalse(footerShown(list));

        // A down, a 390-pixel downward move and an up within 100 ms act as a pull on the list's
        // top. The refresh reloads page 1, so the rows fall back to 10 and the footer returns.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> titles(list).size() == 10);
        assertTrue(footerShown(list));
    }

    /** Police get the add button only on 协查 lists, residents on every other list; a news row opens its page. */
    @Test
    public void addButtonByUserTypeAndNewsRowOpensPage() {
        // Logged in as police, the 01 list has no add button, while the 06 list has one whose
        // click passes the same type on.
        login("13900000001");
        assertEquals("", ((TopTitleBar) open("01").findViewById(R.id.top_title_layout)).getRightView().getText().toString());
        BusinessListActivity coop = open("06");
        ((TopTitleBar) coop.findViewById(R.id.top_title_layout)).getRightView().performClick();
        assertEquals("06", shadowOf(coop).getNextStartedActivity().getStringExtra("ywlxdm"));

        // A type 10 row does not open the detail screen. It starts CommonBrowserActivity with the
        // row's title and a page URL on the test server.
        BusinessListActivity news = open("10");
        ((XListView) news.findViewById(R.id.list)).performItemClick(null, 1, 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("警方提示：谨防电信网络诈骗", page.getStringExtra("title"));
        assertEquals("http://127.0.0.1:" + server.port() + "/pages/news/1", page.getStringExtra("url"));
    }
}
