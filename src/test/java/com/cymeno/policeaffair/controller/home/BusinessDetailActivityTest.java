/*
 * Drives BusinessDetailActivity under Robolectric the way a user reaches it. openFirst opens a
 * BusinessListActivity for a type code, clicks its first row, follows the started activity and
 * waits until the screen is filled. Each test seeds server data with call, logs in by phone
 * number, and then checks four things: the title bar, the reply list and its load-more footer, the
 * intents the screen starts, and the server state read back through held or ywHfList.
 * ReplyActivityTest reuses openFirst and right to reach and drive the same screen.
 */
package com.cymeno.policeaffair.controller.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.common.ImageBrowseActivity;
import com.cymeno.policeaffair.controller.common.UserDetailActivity;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Business;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import common.widget.TopTitleBar;
import common.widget.xlistview.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinessDetailActivityTest extends BusinessTestBase {

    /** Opens the list of this type and taps its first row, as a user does. */
    static BusinessDetailActivity openFirst(String type) {
        // open returns only after the list's "pager" future has finished, so the first row exists
        // before it is clicked.
        BusinessListActivity list = BusinessListActivityTest.open(type);
        ((XListView) list.findViewById(R.id.list)).performItemClick(null, 1, 0);
        BusinessDetailActivity a = follow(list);
        // Both conditions are needed. The replies arrive through the "replyPager" future and
        // tv_author is filled when the business is bound, so waiting on either one alone could
        // leave the test reading a half-filled screen.
        waitFor(() -> !a.futureIsExist("replyPager") && ((TextView) a.findViewById(R.id.tv_author)).length() > 0);
        return a;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static TextView right(android.app.Activity a) {
        return ((TopTitleBar) a.findViewById(R.id.top_title_layout)).getRightView();
    }

    /** The community police reads a consultation, pages its replies, replies and opens the author. */
    @Test
    public void policeReadsPagesRepliesAndOpensAuthor() throws Exception {
        // User 3 adds ten replies to ywbId 4. The asserts below show eleven replies in all, so
        // page 1 shows 10 rows and the footer offers a page 2 holding 1 row.
        for (int i = 0; i < 10; i++) {
            call("addYwHf", 3, "{\"ywbId\":4,\"sfnm\":\"0\",\"nr\":\"回复" + i + "\"}");
        }
        login("13900000001");
        BusinessDetailActivity a = openFirst("01");
        assertEquals("咨询", text(a, R.id.widget_title_text));
        assertEquals("户口迁入需要什么材料", text(a, R.id.tv_title));
        assertEquals("张明 提供", text(a, R.id.tv_author));
        assertEquals("2024-03-02 10:00", text(a, R.id.tv_date));
        XListView replies = a.findViewById(R.id.lv_reply);
        assertEquals(10, rows(replies).getCount());
        assertTrue(footerShown(replies));

        // Clicking the footer content loads page 2 and appends its single row (10 + 1 = 11). No
        // page follows it, so the footer hides.
        replies.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> rows(replies).getCount() == 11);
        assertFalse(footerShown(replies));

        // tv_send starts disabled while et_reply is empty; setting the text is what enables it,
        // otherwise the click below would do nothing.
        assertFalse(a.findViewById(R.id.tv_send).isEnabled());
        ((EditText) a.findViewById(R.id.et_reply)).setText("请带房产证到户籍窗口");
        a.findViewById(R.id.tv_send).performClick();
        // Sending clears the input and reloads the replies from page 1, so the count drops back to
        // 10 even though 12 replies now exist.
        waitFor(() -> text(a, R.id.et_reply).isEmpty() && !a.futureIsExist("replyPager"));
        assertEquals(10, rows(replies).getCount());
        // Page 2 now holds the 11th and 12th replies, and the new reply is at index 1, so replies
        // are paged oldest first.
        JsonArray page2 = call("ywHfList", 0, "{\"ywbId\":4,\"page\":{\"pageIndex\":2}}").getAsJsonObject().getAsJsonArray("replyList");
        assertEquals("请带房产证到户籍窗口", page2.get(1).getAsJsonObject().get("nr").getAsString());

        // Tapping the author line starts UserDetailActivity with the author's phone number under
        // the "sjhm" extra.
        a.findViewById(R.id.tv_author).performClick();
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("13800000001", author.getStringExtra("sjhm"));
    }

    /** The author of an unanswered suggestion deletes it from the detail page. */
    @Test
    public void authorDeletesUnansweredSuggestion() throws Exception {
        // Logged in as the author, the detail page hides the inline reply bar and offers 删除 on the
        // title bar's right button instead.
        login("13800000001");
        BusinessDetailActivity a = openFirst("02");
        assertEquals(View.GONE, a.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("删除", right(a).getText().toString());
        right(a).performClick();
        // The delete goes through a confirmation dialog. Confirming finishes the activity with
        // result 4002 for the list, and held(5) returning JSON null shows the server dropped the
        // business.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        waitFor(a::isFinishing);
        assertEquals(4002, shadowOf(a).getResultCode());
        assertTrue(held(5).isJsonNull());
    }

    /** Police see an information item's pictures, open one in the picture browser and answer through the reply screen. */
    @Test
    public void policeBrowsesPicturesOfInformation() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        String url = "file://" + photo.getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // User 1 adds a type "04" item with one attachment; it becomes the first row, and the
        // reply intent below shows it got ywbId 7.
        call("addYw", 1, "{\"ywlxdm\":\"04\",\"bt\":\"发现可疑人员\",\"nr\":\"见附图\",\"sfnm\":\"0\",\"attachmentList\":[{\"photourl\":\""
                + url + "\"}]}");
        login("13900000001");
        BusinessDetailActivity a = openFirst("04");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_attachment).getVisibility());
        // iv_pic1 only gets its click listener once its image has loaded, so clicking earlier
        // would start nothing.
        waitFor(() -> a.findViewById(R.id.iv_pic1).hasOnClickListeners());
        a.findViewById(R.id.iv_pic1).performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The browser receives the attachment list as a serializable List under "images", and its
        // first entry carries the URL that was posted.
        assertEquals(url, ((Attachment) ((List<?>) browse.getSerializableExtra("images")).get(0)).photourl);

        // On this type the police's right button reads 回复 and passes the Business itself to
        // ReplyActivity.
        assertEquals("回复", right(a).getText().toString());
        right(a).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(7, ((Business) reply.getSerializableExtra("business")).ywbId);
    }

    /** Alarms take no replies, and a 协查 is answered only through the reply screen. */
    @Test
    public void replyControlsFollowType() {
        login("13800000001");
        // Each openFirst call builds a fresh list and detail activity, so the alarm screen and the
        // 06 screen share no views.
        BusinessDetailActivity alarm = openFirst("03");
        assertEquals("社区警情", text(alarm, R.id.widget_title_text));
        assertEquals(View.GONE, alarm.findViewById(R.id.ll_reply).getVisibility());
        // An empty right-button text is how the test sees that no action is offered.
        assertEquals("", right(alarm).getText().toString());

        BusinessDetailActivity coop = openFirst("06");
        assertEquals(View.GONE, coop.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("回复", right(coop).getText().toString());
        // The author line's suffix follows the type: 提供 on a consultation, 发起 on a 06 item.
        assertEquals("李建国 发起", text(coop, R.id.tv_author));
    }

    /** A reply row reused for another reply shows and opens only that reply's pictures, loaded or still loading. */
    @Test
    public void recycledReplyRowShowsOnlyItsOwnPictures() throws Exception {
        // Three real JPEG files give three attachment URLs. One reply uses all three and a later
        // reply uses only the first.
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            urls[i] = "{\"photourl\":\"file://" + photo.getAbsolutePath() + "\"}";
        }
        // Both replies, posted by user 2, come after the existing reply on ywbId 4, so adapter
        // rows 1 and 2 hold the three-picture and one-picture replies.
        call("addYwHf", 2, "{\"ywbId\":4,\"sfnm\":\"0\",\"nr\":\"三张\",\"attachmentList\":[" + String.join(",", urls) + "]}");
        call("addYwHf", 2, "{\"ywbId\":4,\"sfnm\":\"0\",\"nr\":\"一张\",\"attachmentList\":[" + urls[0] + "]}");
        login("13800000001");
        XListView replies = openFirst("01").findViewById(R.id.lv_reply);
        // Row 1 is bound to a fresh view, which starts three picture loads, and that view is
        // reused for row 2 at once; settle then lets the stale loads finish against the recycled
        // view.
        View loading = rows(replies).getView(1, null, replies);
        rows(replies).getView(2, loading, replies);
        settle(1000);
        // A second fresh view for row 1 loads fully (iv_pic3 becomes clickable) before it is
        // reused for row 2, covering the already-loaded case.
        View loaded = rows(replies).getView(1, null, replies);
        waitFor(() -> loaded.findViewById(R.id.iv_pic3).hasOnClickListeners());
        rows(replies).getView(2, loaded, replies);
        // In both recycled rows, slots 2 and 3 must end with no listener and no drawable, so
        // nothing left over from row 1 may land there, while slot 1 still becomes clickable for
        // row 2's own picture.
        for (View row : new View[]{loading, loaded}) {
            for (int id : new int[]{R.id.iv_pic2, R.id.iv_pic3}) {
                assertFalse(row.findViewById(id).hasOnClickListeners());
                assertNull(((ImageView) row.findViewById(id)).getDrawable());
            }
            waitFor(row.findViewById(R.id.iv_pic1)::hasOnClickListeners);
        }
    }
}
