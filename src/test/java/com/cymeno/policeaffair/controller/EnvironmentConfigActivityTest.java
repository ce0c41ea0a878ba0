/*
 * Checks that picking another environment in the config list redirects later requests. A second
 * stub server is started, every URL of the test environment is pointed at it, and a version check
 * made afterwards must return a download URL from that second server. The second server is stopped
 * in finally, so a failed assertion still stops it.
 */
package com.cymeno.policeaffair.controller;

import android.widget.ListView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.viewmodel.PoliceAffairMainViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EnvironmentConfigActivityTest extends AppTestBase {

    @Test
    public void choosingAnotherEnvironmentSendsNextRequestThere() {
        StubServer second = StubServer.start(0);
        try {
            // replaceAll rewrites the URL under each key of the test entry, so whichever key a
            // request uses, it lands on the second server.
            AppConfig.getInstance().env.environments.get("test")
                    .replaceAll((key, url) -> "http://127.0.0.1:" + second.port());
            EnvironmentConfigActivity activity =
                    Robolectric.buildActivity(EnvironmentConfigActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.lv_environment);
            // Each row reads name, newline, URL; row 0 is local, pointing at the base class's
            // server, and is checked at start.
            assertEquals("local\nhttp://127.0.0.1:" + server.port(), list.getItemAtPosition(0));
            assertEquals(0, list.getCheckedItemPosition());

            // Row 1 is the test environment; the click must both toast the switch and move the
            // check.
            list.performItemClick(list.getChildAt(1), 1, 1);

            assertEquals("已切换到test", ShadowToast.getTextOfLatestToast());
            assertEquals(1, list.getCheckedItemPosition());
            // The update check's answer names the server that gave it.
            AppConfig.getInstance().setMobileHeadParams(PoliceAffairServiceMediator.APP_CODE,
                    PoliceAffairServiceMediator.SOURCE_CODE, "1.0.1");
            PoliceAffairMainViewModel viewModel = new PoliceAffairMainViewModel();
            viewModel.checkVersion();
            // checkVersion answers asynchronously, so the test waits until version is set.
            waitFor(() -> viewModel.version != null);
            assertTrue(viewModel.version.downloadUrl,
                    viewModel.version.downloadUrl.startsWith("http://127.0.0.1:" + second.port() + "/"));
        } finally {
            second.stop();
        }
    }
}
