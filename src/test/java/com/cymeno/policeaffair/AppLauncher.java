package com.cymeno.policeaffair;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.PersistenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubserver.StubServer;

import static com.cymeno.policeaffair.AppTestBase.follow;
import static com.cymeno.policeaffair.AppTestBase.settle;
import static com.cymeno.policeaffair.AppTestBase.visibleTexts;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a person would, with Robolectric as its host: the host application starts the
 * stand-in server on a free loopback port and points the environment setting at it before the
 * app's own start-up runs, then the manifest's launcher activity is followed to the screen it
 * reaches. Prints that screen, its visible texts, the client id the start-up registered and the
 * push registration.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLauncher.HostApplication.class)
public class AppLauncher {

    /** The host's part: the server and the setting are there before the app starts. */
    public static class HostApplication extends PoliceAffairApplication {
        static StubServer server;

        @Override
        public void onCreate() {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ENVConfig.sp = getSharedPreferences("config_preferences", MODE_PRIVATE);
            AppTestBase.saveEnvironment(this, server.port());
            super.onCreate();
        }
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        while (true) {
            settle(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity next = follow(activity);
            if (next == null) {
                break;
            }
            activity = next;
        }
        settle(1000);
        System.out.println("Screen reached: " + activity.getClass().getName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("Client id: " + PersistenceUtil.getObjectFromSharePreferences("clientId", String.class));
        for (ShadowLog.LogItem push : ShadowLog.getLogsForTag("MiLog")) {
            System.out.println("Push: " + push.msg);
        }
        HostApplication.server.stop();
    }
}
