/*
 * Walks EnchiridionActivity from its category list, to one category's guide list, to a guide page
 * opened in CommonBrowserActivity. rows waits until the adapter holds more than two entries and
 * then joins the visible texts into one string for the contains checks. The last step fetches the
 * URL that the WebView loaded from the test server and checks that the page names the guide.
 */
package com.cymeno.policeaffair.controller.home;

import android.content.Intent;
import android.widget.ListView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnchiridionActivityTest extends AppTestBase {

    private static String rows(EnchiridionActivity screen) {
        waitFor(() -> ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount() > 2);
        return visibleTexts(screen.findViewById(R.id.list)).toString();
    }

    @Test
    public void guideCategoriesThenGuidesThenTheGuidePage() throws Exception {
        EnchiridionActivity root = Robolectric.buildActivity(EnchiridionActivity.class).setup().get();
        String categories = rows(root);
        assertTrue(categories, categories.contains("户政业务") && categories.contains("出入境业务"));

        // Row 1 is the first category (row 0 is the list's header).
        ListView list = root.findViewById(R.id.list);
        list.performItemClick(null, 1, 0);
        // The category click starts a second EnchiridionActivity that lists only that category's
        // guides; the passport guide being absent shows the list is filtered.
        EnchiridionActivity guides = follow(root);
        String titles = rows(guides);
        assertTrue(titles, titles.contains("居民身份证申领") && titles.contains("居住证办理"));
        assertTrue(titles, !titles.contains("普通护照申请"));

        ((ListView) guides.findViewById(R.id.list)).performItemClick(null, 1, 0);
        // peek leaves the intent queued for follow, which starts the browser so its WebView can be
        // inspected.
        Intent page = shadowOf(guides).peekNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("办事指南", page.getStringExtra("title"));
        CommonBrowserActivity browser = follow(guides);
        String url = shadowOf((android.webkit.WebView) browser.findViewById(R.id.wv_browser)).getLastLoadedUrl();
        // The page body is read straight from the server, so this checks what the loaded URL
        // actually serves.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("居民身份证申领"));
        }
    }
}
