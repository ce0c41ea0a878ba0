package com.lorvinix.framework.hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.GuideActivity;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;
import com.lorvinix.framework.hybrid.db.HybridDBHelper;
import com.lorvinix.framework.hybrid.po.Channel;
import com.lorvinix.framework.localData.DataBaseHelper;
import com.lorvinix.framework.util.PersistenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HybridTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private File pkg;
    private File hybrid;

    /** A fresh process: no helper singletons yet. */
    @Before
    public void freshProcess() throws Exception {
        // Both helpers hold a static singleton; without this reset, one test's state would carry
        // into the next.
        for (Class<?> c : new Class<?>[]{HybridHelper.class, HybridDBHelper.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The hybrid folder and its temp siblings sit in the package directory, one level above
        // filesDir.
        pkg = app.getFilesDir().getParentFile();
        hybrid = new File(pkg, "hybrid");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void init(String name, Class<?> screen) {
        Map<String, Class<Activity>> screens = new HashMap<>();
        // A raw cast is needed because a Class<?> cannot be put into a map whose values are
        // Class<Activity>.
        screens.put(name, (Class) screen);
        HybridHelper.getInstance().init(app, "http://127.0.0.1:" + server.port() + "/version", screens);
    }

    /** A cjia:// link in the app's web page opens the native screen registered for it. */
    @Test
    public void cjiaLinkOpensRegisteredScreen() {
        init("guide", GuideActivity.class);
        Intent intent = new Intent(app, CommonBrowserActivity.class).putExtra("title", "关于");
        CommonBrowserActivity page = Robolectric.buildActivity(CommonBrowserActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_browser);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A native gotoPage link is consumed (true) and starts the screen registered under its url
        // name, handing on the inner params object as a JSON string extra.
        assertTrue(client.shouldOverrideUrlLoading(web,
                "cjia://gotoPage?params={\"url\":\"guide\",\"isNative\":true,\"params\":{\"id\":\"7\"}}"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"id\":\"7\"}", next.getStringExtra("params"));

        // Plain http links are left to the WebView; a cjia link without params is still consumed,
        // but it opens nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/page.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "cjia://gotoPage"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** An H5 page goes to the screen registered as "default"; an unknown native name opens nothing. */
    @Test
    public void gotoPageH5AndUnknownScreen() {
        init("default", CommonBrowserActivity.class);
        HybridController controller = new DefaultCJiaHybridController(app);
        InvokeMethod method = controller.parseUrl(
                "cjia://gotoPage?params={\"url\":\"http://127.0.0.1/a.html?x=1\",\"isNative\":\"false\"}");
        // parseUrl separates the method name from its params and keeps the params as the raw JSON
        // text.
        assertEquals("gotoPage", method.getName());
        assertEquals("{\"url\":\"http://127.0.0.1/a.html?x=1\",\"isNative\":\"false\"}", method.getParams());

        // callback dispatches on the parsed name to gotoPage; isNative given as the string "false"
        // still counts as an H5 page.
        controller.callback(method);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), next.getComponent().getClassName());

        // Called directly with params JSON; "nope" is not a registered name, so no activity
        // starts.
        controller.gotoPage("{\"url\":\"nope\",\"isNative\":true}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Start-up removes the *_temp leftovers of earlier swaps and keeps the live pages. */
    @Test
    public void initDeletesTempFolders() throws Exception {
        // Leftovers sit at three depths: a hybrid*_temp folder beside hybrid, one inside
        // hybrid/cache, and a plain file named news8_temp in webapp. The cleanup must therefore
        // also catch files, not only folders.
        File[] leftovers = {new File(pkg, "hybrid123_temp/a.html"), new File(hybrid, "cache/home9_temp/a.html"),
                new File(hybrid, "webapp/news8_temp")};
        for (File f : leftovers) {
            write(f, "old");
        }
        File live = write(new File(hybrid, "webapp/home/index.html"), "live");

        init("guide", GuideActivity.class);

        // The test waits because the temp folders may still exist when init returns.
        waitFor(() -> !new File(pkg, "hybrid123_temp").exists() && !new File(hybrid, "cache/home9_temp").exists()
                && !leftovers[2].exists());
        assertTrue(live.exists());
    }

    /** Same version: a ready update replaces its channel, a downloaded zip is unpacked for next time. */
    @Test
    public void launchSwapsUpdatesAndUnpacksZips() throws Exception {
        init("guide", GuideActivity.class);
        // Storing the current versionCode means launch sees no app upgrade, so it takes the update
        // path instead of dropping the folder.
        PersistenceUtil.saveInt("versionCode", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        write(new File(hybrid, "webapp/home/index.html"), "old");
        write(new File(hybrid, "webapp/home_update/index.html"), "new");
        File zip = new File(hybrid, "cache/news.zip");
        zip.getParentFile().mkdirs();
        // news.zip holds one css entry, which launch is expected to unpack into
        // webapp/news_update.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("css/a.css"));
            out.write("body{}".getBytes(StandardCharsets.UTF_8));
        }
        ContentValues row = new ContentValues();
        DataBaseHelper db = new DataBaseHelper(app, "hybrid.sqlite", 1);
        // The channel rows are written straight into hybrid.sqlite: home starts with status 1 and
        // news with 0, and after launch every channel must be at 1.
        for (String[] c : new String[][]{{"home", "1"}, {"news", "0"}}) {
            row.put("name", c[0]);
            row.put("status", Integer.valueOf(c[1]));
            db.getWriteConnection().insert("channel", null, row);
        }
        db.close();

        AtomicBoolean done = new AtomicBoolean();
        HybridHelper.getInstance().launchHybrid(() -> done.set(true));

        // Waits for both the completion callback and a cache folder holding exactly one entry.
        waitFor(() -> done.get() && new File(hybrid, "cache").list().length == 1);
        assertEquals("new", read(new File(hybrid, "webapp/home/index.html")));
        assertFalse(new File(hybrid, "webapp/home_update").exists());
        assertEquals("body{}", read(new File(hybrid, "webapp/news_update/css/a.css")));
        for (Channel channel : HybridDBHelper.getInstance().getChannelList()) {
            // The channel name is passed as the assertion message, so a failure names the channel.
            assertEquals(channel.getName(), 1, channel.getStatus());
        }
    }

    /** After an app upgrade (no version stored yet) the old hybrid folder is dropped. */
    @Test
    public void upgradeDropsHybridFolder() throws Exception {
        init("guide", GuideActivity.class);
        write(new File(hybrid, "webapp/home/index.html"), "old");

        AtomicBoolean done = new AtomicBoolean();
        HybridHelper.getInstance().launchHybrid(() -> done.set(true));

        // With no versionCode saved, launch treats the start as an upgrade. The work counts as
        // done once no entry whose name starts with "hybrid" is left in the package directory.
        waitFor(() -> done.get() && pkg.list((dir, name) -> name.startsWith("hybrid")).length == 0);
    }

    /**
     * Creates any missing parent folders, writes the text as UTF-8 and returns the same file, so
     * calls can be chained.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
