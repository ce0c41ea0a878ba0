package com.cymeno.policeaffair.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;
import com.cymeno.policeaffair.BuildConfig;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Pcs;
import com.cymeno.policeaffair.service.models.Version;
import com.cymeno.policeaffair.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets the app up at start (AppConfig.projectConfig), keeps the open activities
 * for exit(), caches the stations with their committees, and checks for a newer version.
 */
public class PoliceAffairApplication extends Application {

    private static PoliceAffairApplication instance;

    /**
     * Stations with their committees, null until DataManager has loaded them.
     */
    public List<Pcs> pcsList;

    private final List<Activity> activities = new ArrayList<>();
    private OnVersionUpdateListener onVersionUpdateListener;

    public static PoliceAffairApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: projectConfig reaches getInstance() through the service mediator.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        AppConfig.getInstance().projectConfig(this);
    }

    /**
     * The release channel named by the manifest meta-data "CHANNEL"; null when there is none.
     */
    public String getCurrentChannel() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? null : appInfo.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isDeveloping() {
        return BuildConfig.DEBUG;
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Asks the server for a newer version. A newer one goes to the listener set last (by the
     * BaseFragmentActivity resumed last); an error or an up-to-date answer shows nothing.
     */
    public void checkVersion() {
        ServiceFuture future = PoliceAffairServiceMediator.sharedInstance().isVersionUpdate();
        future.addServiceListener("version", new NoBlockExecuteListener() {
            @Override
            public void onExecuteSuccess(String tag, Object result) {
                if (result != null && onVersionUpdateListener != null) {
                    onVersionUpdateListener.onVersionUpdate((Version) result);
                }
            }
        });
    }

    public void setOnVersionUpdateListener(OnVersionUpdateListener listener) {
        this.onVersionUpdateListener = listener;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface OnVersionUpdateListener {
        void onVersionUpdate(Version version);
    }
}
