/*
 * Tests the web page, picture and protocol screens, each started through Robolectric with the
 * extras it reads. The web test fills the WebView shadow's history by hand so back presses can be
 * counted. The picture test uploads a real PNG to the stub server first, so the pager loads it
 * over HTTP and the loaded picture can be told by its bitmap width. The protocol test opens the
 * asset behind the loaded URL to check the shipped file is there and has content.
 */
package com.cymeno.policeaffair.controller.common;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Image;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowserScreensTest extends AppTestBase {

    @Test
    public void webPageShowsItsTitleAndBackGoesBackInHistoryFirst() {
        // The screen reads its title and URL from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonBrowserActivity.class)
                .putExtra("title", "关于我们").putExtra("url", "file:///android_asset/about.html");
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class, intent).setup().get();
        assertTrue(visibleTexts(browser.getWindow().getDecorView()).contains("关于我们"));
        WebView web = browser.findViewById(R.id.wv_browser);
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());

        // The page was shown, then a link on it followed: two pages in the history.
        shadowOf(web).pushEntryToHistory("file:///android_asset/about.html");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:" + server.port() + "/pages/news/1");
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void pictureBrowserPagesThroughThePicturesAndATapCloses() throws Exception {
        // A picture uploaded to the server, shown among two others.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        // A 40 by 30 picture encoded as PNG; its width of 40 is what identifies it once loaded.
        BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        red.getGraphics().fillRect(0, 0, 40, 30);
        ImageIO.write(red, "png", png);
        Image[] uploaded = new Image[1];
        // The upload answers on a listener; the one-element array lets the anonymous class hand
        // the result out.
        PoliceAffairServiceMediator.sharedInstance().upload(png).addServiceListener("up", new NoBlockExecuteListener() {
            @Override
            public void onExecuteSuccess(String tag, Object result) {
                uploaded[0] = (Image) result;
            }
        });
        waitFor(() -> uploaded[0] != null);
        ArrayList<Attachment> images = new ArrayList<>();
        // All three attachments share the uploaded URL, so every page shows the same picture.
        for (int i = 0; i < 3; i++) {
            images.add(new Attachment());
            images.get(i).photourl = uploaded[0].httpUrl;
        }
        // Position 1 opens on the middle picture, shown as 2/3 since the index counts from one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class)
                .putExtra("images", images).putExtra("position", 1);
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        TextView index = browser.findViewById(R.id.tv_image_index);
        ViewPager pager = browser.findViewById(R.id.vp_image);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        ImageView shown = (ImageView) pager.getChildAt(1);
        // Loading is asynchronous; the drawable only counts once it is a bitmap 40 wide, the
        // uploaded picture's width.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
        // Moving the page updates the index at once, here to 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());

        // A tap on a page, here page 0, closes the browser.
        pager.getChildAt(0).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void singlePictureShowsNoIndex() {
        ArrayList<Attachment> images = new ArrayList<>();
        images.add(new Attachment());
        // One picture and no position extra: the index text stays empty rather than showing 1/1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class).putExtra("images", images);
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        assertEquals("", ((TextView) browser.findViewById(R.id.tv_image_index)).getText().toString());
    }

    @Test
    public void registerProtocolShowsTheShippedProtocol() throws Exception {
        RegisterProtocolActivity protocol = Robolectric.buildActivity(RegisterProtocolActivity.class).setup().get();
        assertTrue(visibleTexts(protocol.getWindow().getDecorView()).contains("注册协议"));
        String url = shadowOf((WebView) protocol.findViewById(R.id.wv_protocol)).getLastLoadedUrl();
        assertEquals(CommonConst.REGISTER_PROTOCOL, url);
        // The asset name is the URL's path with the /android_asset/ prefix stripped, the form
        // AssetManager.open takes.
        try (InputStream in = protocol.getAssets().open(Uri.parse(url).getPath().replace("/android_asset/", ""))) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("协议"));
        }
    }
}
