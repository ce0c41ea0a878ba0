/*
 * Tests BusinessNewActivity, reached either from the list's add button or built directly with a
 * "ywlxdm" type. One test fills the form, marks it anonymous, adds a gallery picture through
 * addPicture and waits for its upload. It then commits and hands the result back to the list so
 * the list reloads. The other test checks which type shows the picture and anonymity sections, and
 * that the form blocks a commit without a title and content. In both tests, 7 is the ywbId the new
 * post would receive in held.
 */
package com.cymeno.policeaffair.controller.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.viewmodel.BusinessNewViewModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import common.widget.TopTitleBar;
import common.widget.xlistview.XListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinessNewActivityTest extends BusinessTestBase {

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.widget_title_text)).getText().toString();
    }

    /** From the 信息提供 list a resident posts anonymously with a compressed, uploaded picture. */
    @Test
    public void residentPostsAnonymouslyWithPicture() throws Exception {
        login("13800000001");
        BusinessListActivity list = BusinessListActivityTest.open("04");
        ((TopTitleBar) list.findViewById(R.id.top_title_layout)).getRightView().performClick();
        // peek leaves the intent queued so follow can still start the activity, and started is
        // kept so the result can be returned later.
        Intent started = shadowOf(list).peekNextStartedActivity();
        BusinessNewActivity a = follow(list);
        assertEquals("信息提供", title(a));

        ((EditText) a.findViewById(R.id.et_title)).setText("小区门口有可疑车辆");
        ((EditText) a.findViewById(R.id.et_content)).setText("一辆无牌面包车停了三天。");
        // The switch makes the post anonymous; the server then stores sfnm "1" and the name 匿名.
        a.findViewById(R.id.provider_switch).performClick();
        addPicture(a, R.id.iv_pic1, false);
        // Two waits are needed: imageModel10 being set shows the picture reached the view model,
        // and pb_pic1 going away shows the upload has finished. Committing earlier could send the
        // post without its attachment.
        waitFor(() -> ((BusinessNewViewModel) a.baseViewModel).imageModel10 != null);
        waitFor(() -> a.findViewById(R.id.pb_pic1).getVisibility() == View.GONE);
        a.findViewById(R.id.btn_commit).performClick();
        waitFor(a::isFinishing);
        assertEquals(4000, shadowOf(a).getResultCode());

        // The test hands the 4000 result to the list itself; the list then reloads and shows the
        // new post first.
        shadowOf(list).receiveResult(started, 4000, null);
        waitFor(() -> !list.futureIsExist("pager"));
        assertEquals("小区门口有可疑车辆", titles((XListView) list.findViewById(R.id.list)).get(0));
        JsonObject held = held(7).getAsJsonObject();
        assertEquals("1", held.get("sfnm").getAsString());
        assertEquals("匿名", held.get("xm").getAsString());
        String url = held.getAsJsonArray("attachmentList").get(0).getAsJsonObject().get("photourl").getAsString();
        // The stored photourl must serve a JPEG, and 0xFF 0xD8 is the JPEG start-of-image marker.
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        }
    }

    /** The form shows pictures and anonymity only for the types that take them, and sends nothing without title and content. */
    @Test
    public void formFollowsTypeAndNeedsTitleAndContent() throws Exception {
        login("13800000001");
        // type, title, pictures shown, anonymity shown
        Object[][] cases = {{"01", "咨询", false, true}, {"06", "社区协查", true, false}, {"03", "社区警情", false, false}};
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessNewActivity.class).putExtra("ywlxdm", (String) c[0]);
            BusinessNewActivity a = Robolectric.buildActivity(BusinessNewActivity.class, intent).setup().get();
            assertEquals(c[1], title(a));
            // isShown is false when the view or any of its parents is hidden, so it checks the
            // section as the user would see it.
            assertEquals((String) c[0], c[2], a.findViewById(R.id.ll_attachment).isShown());
            assertEquals((String) c[0], c[3], a.findViewById(R.id.ll_provider).isShown());
        }

        // With no "ywlxdm" extra the form still builds. The title is checked before the content,
        // so an empty form reports the title first.
        BusinessNewActivity a = Robolectric.buildActivity(BusinessNewActivity.class).setup().get();
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_title)).setText("标题");
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // settle gives any request time to reach the server, so held(7) staying JSON null shows
        // nothing was posted.
        settle(300);
        assertTrue(held(7).isJsonNull());
    }
}
