package com.cymeno.policeaffair.controller.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.ListAdapter;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import common.widget.xlistview.XListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Posting, picture picking and list reading shared by the business screens' tests. */
public abstract class BusinessTestBase extends AppTestBase {

    /** Has user userId post a business of this type and title. */
    public void post(int userId, String type, String title) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("ywlxdm", type);
        q.addProperty("bt", title);
        q.addProperty("nr", "内容");
        q.addProperty("sfnm", "0");
        call("addYw", userId, q.toString());
    }

    /** The business as the server holds it, JSON null once it is gone. */
    public JsonElement held(long ywbId) throws Exception {
        return call("ywDetail", 0, "{\"ywbId\":" + ywbId + "}");
    }

    /** The adapter's rows, without the list's header and footer. */
    public static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The titles of the rows the list holds, in order. */
    public static List<String> titles(XListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            titles.add(((com.cymeno.policeaffair.service.models.Business) rows(list).getItem(i)).bt);
        }
        return titles;
    }

    /** Whether the load-more footer is offered. */
    public static boolean footerShown(XListView list) {
        return list.findViewById(R.id.xlistview_footer_content).getVisibility() == android.view.View.VISIBLE;
    }

    /** Clicks the text view showing this text. */
    public static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps a picture slot, chooses 拍照 or 相册 and hands back a picture as the camera or gallery does. */
    public static void addPicture(Activity a, int slot, boolean camera) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(slot).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? "拍照" : "相册");
        Intent request = shadowOf(a).getNextStartedActivity();
        File photo = camera ? new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(a.getCacheDir(), "photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(photo)));
    }
}
