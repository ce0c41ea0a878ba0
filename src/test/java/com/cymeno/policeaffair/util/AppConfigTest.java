/*
 * Exercises application start-up and the in-app upgrade under Robolectric. The first test runs
 * AppConfig.projectConfig twice. It shows that the client id is stored once, copied into the
 * mobile header parameters and reused on the next start, and it confirms the push registration
 * through the MiLog log tag. The second test reports an older app version in the header and opens
 * the main screen. It then waits for the update dialog, grants storage permission, taps the update
 * button and follows the download to the install intent and the saved apk file.
 */
package com.cymeno.policeaffair.util;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.PoliceAffairMainActivity;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.lorvinix.framework.util.PersistenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import common.widget.dialog.CustomizeDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start-up (AppConfig.projectConfig) and the version check with the download. */
public class AppConfigTest extends AppTestBase {

    @Test
    public void startUpRegistersTheClientOnceAndStartsPush() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the log first means the push-success line searched for below can only come from
        // this start-up.
        ShadowLog.clear();
        AppConfig.getInstance().projectConfig(app);
        // The id is polled for rather than read straight away, since the test allows it to be
        // stored after projectConfig returns.
        waitFor(() -> PersistenceUtil.getObjectFromSharePreferences("clientId", String.class) != null);
        String clientId = PersistenceUtil.getObjectFromSharePreferences("clientId", String.class);
        assertEquals(clientId, AppConfig.getInstance().getMobileHeadParams().get("clientId"));
        waitFor(() -> ShadowLog.getLogsForTag("MiLog").stream().anyMatch(l -> l.msg.contains("register push success")));

        // The next start takes the stored id at once, without registering again.
        AppConfig.getInstance().projectConfig(app);
        assertEquals(clientId, AppConfig.getInstance().getMobileHeadParams().get("clientId"));
    }

    @Test
    public void anOlderClientIsOfferedTheNewVersionAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Version 1.0.0 is below the 1.0.2 the dialog title later names, which is what should make
        // the main screen offer the update.
        AppConfig.getInstance().setMobileHeadParams(PoliceAffairServiceMediator.APP_CODE, PoliceAffairServiceMediator.SOURCE_CODE, "1.0.0");
        Robolectric.buildActivity(PoliceAffairMainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.2", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());

        // Permission is granted before the click, so writing the package to external storage is
        // not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView update = dialog.findViewById(R.id.dialog_cancel_tv);
        assertEquals("立即更新", update.getText().toString());
        update.performClick();
        Intent[] install = new Intent[1];
        // The lambda stores each polled intent into the one-element array, because a lambda cannot
        // assign a local variable.
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent's data is a file URI, so its path leads straight to the downloaded
        // package on disk.
        File apk = new File(install[0].getData().getPath());
        assertEquals("sqjw.apk", apk.getName());
        assertEquals("stand-in installation package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
