package com.cymeno.policeaffair.controller.personal;

import android.content.Intent;
import android.view.View;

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

    /** Job 22: a resident sees only the entries they posted, newest first, and opens one. */
    @Test
    public void residentSeesOwnEntriesAndOpensOne() throws Exception {
        post(2, "04", "民警发布的信息");
        login("13800000001");
        MyBusinessActivity a = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
        waitFor(() -> !a.futureIsExist("pager"));
        assertEquals(View.GONE, a.findViewById(R.id.search_bar).getVisibility());
        XListView list = a.findViewById(R.id.list);
        assertEquals(asList("户口迁入需要什么材料", "建议在小区门口增设监控"), titles(list));

        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((Business) next.getSerializableExtra("business")).ywbId);
    }
}
