package com.cymeno.policeaffair;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymeno.policeaffair.base.DataManager;
import com.cymeno.policeaffair.base.EnvConfigLoader;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Environment;
import com.cymeno.policeaffair.util.AppConfig;
import com.google.gson.Gson;
import com.lorvinix.framework.util.PersistenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free loopback port for each test, points the app's environment
 * setting at it and logs out, so every test begins as a fresh guest against fresh server state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        pointAt(server.port());
        AppConfig.getInstance().clearLoginState();
        // The mediator stays from an earlier test's application, so it does not stamp the new
        // application's request head: do it as its first start does.
        AppConfig.getInstance().setMobileHeadParams(PoliceAffairServiceMediator.APP_CODE,
                PoliceAffairServiceMediator.SOURCE_CODE, BuildConfig.VERSION_NAME);
    }

    @After
    public void stopServer() {
        // DataManager outlives the test's application: let a committee load it started finish.
        waitFor(() -> !DataManager.getInstance().isLoadingCommittee());
        server.stop();
    }

    /** Points the current environment at this machine's port, the way the environment screen switches it. */
    public static void pointAt(int port) {
        Application app = RuntimeEnvironment.getApplication();
        Environment env = AppConfig.getInstance().env;
        for (HashMap<String, String> urls : env.environments.values()) {
            urls.replaceAll((key, url) -> "http://127.0.0.1:" + port);
        }
        PersistenceUtil.saveString("env_config", new Gson().toJson(env));
        AppConfig.getInstance().env = EnvConfigLoader.init(app);
        PoliceAffairServiceMediator.sharedInstance().configAddress();
    }

    /** Runs the main looper while background requests finish, until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets background work and the main looper run for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
