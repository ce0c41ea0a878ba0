package com.cymeno.policeaffair;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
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
import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;
import com.cymeno.policeaffair.service.models.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvinix.framework.util.PersistenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        saveEnvironment(app, port);
        AppConfig.getInstance().env = EnvConfigLoader.init(app);
        PoliceAffairServiceMediator.sharedInstance().configAddress();
    }

    /** Saves the environment setting with every address at this machine's port. */
    public static void saveEnvironment(Context context, int port) {
        Environment env = EnvConfigLoader.init(context);
        for (HashMap<String, String> urls : env.environments.values()) {
            urls.replaceAll((key, url) -> "http://127.0.0.1:" + port);
        }
        PersistenceUtil.saveString(EnvConfigLoader.KEY_ENV_CONFIG, new Gson().toJson(env));
    }

    /** Logs in through the app's login view model, as the login screen does. */
    public static User login(String account, String password) {
        LoginViewModel vm = new LoginViewModel();
        vm.login(account, password);
        waitFor(() -> vm.user != null);
        return vm.user;
    }

    public static User login(String account) {
        return login(account, "123456");
    }

    /** Posts to the stand-in server as the given user and gives back the answer's result. */
    public JsonElement call(String op, Object userId, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/service/test/" + op + "/0").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("userId", String.valueOf(userId));
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject().get("result");
        }
    }

    /** The user as the server holds it. */
    public JsonObject serverUser(Object userId) {
        try {
            return call("userInfo", userId, "{}").getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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
