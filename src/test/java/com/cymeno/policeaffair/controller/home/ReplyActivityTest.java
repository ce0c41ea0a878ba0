/*
 * Starts from a 06 detail page and taps its right button to reach ReplyActivity. There it writes
 * an answer, adds a camera picture and sends the reply with the reply screen's own right button.
 * The stored reply is read from ywHfList for ywbId 6: the logged-in resident's name and an
 * attachment URL under the test server's /files/ path show the picture was uploaded. The 4001
 * result then goes back to the detail page, which reloads and shows one reply.
 */
package com.cymeno.policeaffair.controller.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.viewmodel.ReplyViewModel;
import com.google.gson.JsonObject;

import org.junit.Test;

import common.widget.xlistview.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReplyActivityTest extends BusinessTestBase {

    /** A resident answers a 协查 with a camera picture; the detail page then shows the answer. */
    @Test
    public void residentAnswersInvestigationWithPhoto() throws Exception {
        login("13800000001");
        BusinessDetailActivity detail = BusinessDetailActivityTest.openFirst("06");
        BusinessDetailActivityTest.right(detail).performClick();
        Intent started = shadowOf(detail).peekNextStartedActivity();
        ReplyActivity a = follow(detail);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_provider).getVisibility());

        ((EditText) a.findViewById(R.id.et_content)).setText("昨晚在城中路公交站见过这位老人");
        addPicture(a, R.id.iv_pic1, true);
        // Sending before imageModel10 is set could leave the picture out of the reply.
        waitFor(() -> ((ReplyViewModel) a.baseViewModel).imageModel10 != null);
        BusinessDetailActivityTest.right(a).performClick();
        waitFor(a::isFinishing);
        assertEquals(4001, shadowOf(a).getResultCode());

        JsonObject held = call("ywHfList", 0, "{\"ywbId\":6}").getAsJsonObject().getAsJsonArray("replyList").get(0).getAsJsonObject();
        assertEquals("张明", held.get("xm").getAsString());
        assertTrue(held.getAsJsonArray("attachmentList").get(0).getAsJsonObject().get("photourl").getAsString()
                .startsWith("http://127.0.0.1:" + server.port() + "/files/"));

        // The test returns the result to the detail page itself; the detail page then reloads its
        // replies through "replyPager".
        shadowOf(detail).receiveResult(started, 4001, null);
        waitFor(() -> !detail.futureIsExist("replyPager"));
        assertEquals(1, rows((XListView) detail.findViewById(R.id.lv_reply)).getCount());
    }
}
