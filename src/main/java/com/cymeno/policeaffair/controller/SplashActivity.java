/*
 * Shows a splash screen and, after a 1500 ms delayed message, routes either to GuideActivity on
 * first launch or to the main activity, then finishes. First launch is detected by a stored
 * versionCode of 0 or less, and the current version code is saved at that point so that later
 * launches skip the guide. In the meantime DataManager is initialised, and a logged-in
 * UserTypePolice user gets a one-shot location lookup whose result is uploaded. onDestroy cancels
 * the pending message, so leaving early triggers no navigation.
 */
package com.cymeno.policeaffair.controller;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.PersistenceUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.AmapLocation;
import com.cymeno.policeaffair.base.BaseActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.DataManager;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;

import java.util.Date;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Message code 0 is the one onDestroy removes; DataManager and location setup run while
        // the delay counts down.
        mHandler.sendEmptyMessageDelayed(0, 1500);
        DataManager.getInstance().initData(this);
        initData();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A missing stored value reads as 0, which counts as a first launch.
            int lastVersion = PersistenceUtil.getInt("versionCode", 0);
            if (lastVersion <= 0) {
                Route.nextController(SplashActivity.this, GuideActivity.class);

                try {
                    PackageInfo packageInfo = getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    lastVersion = packageInfo.versionCode;
                    // Saving the version code makes the next launch go straight to the main
                    // activity; if the package lookup fails, nothing is saved and the guide shows
                    // again next time.
                    PersistenceUtil.saveInt("versionCode", lastVersion);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Route.nextController(SplashActivity.this, PoliceAffairMainActivity.class);
            }
            // Empty transition animations are used, and finish keeps the splash out of the back
            // stack.
            overridePendingTransition(R.anim.empty, R.anim.empty);
            finish();
        }
    };

    /**
     * Returns the package's first install time as a Date, or null if the package lookup fails.
     */
    private Date getAppInstallDate() {
        Date date = null;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            date = new Date(packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void alreadyBindBaseViewModel() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed navigation if the activity is destroyed before it fires.
        mHandler.removeMessages(0);
    }

    private void initData() {
        // Only logged-in UserTypePolice users report a position.
        if (UserCenter.instance().isLogin() && UserCenter.instance().getUser().yhlx.equals(CommonConst.UserTypePolice)) {
            final AmapLocation amapLocation = AmapLocation.sharedInstance();
            amapLocation.startLocation(this, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Error code 0 marks a successful fix; the coordinates are sent as strings
                    // made by concatenating with an empty string.
                    if (aMapLocation.getErrorCode() == 0) {
                        PoliceAffairServiceMediator.sharedInstance().uploadPosition(aMapLocation.getLatitude() + "",
                                aMapLocation.getLongitude() + "");
                    }
                    // Stops after the first answer, so at most one position is uploaded per launch.
                    amapLocation.stopLocation();
                }
            });
        }

    }

    private void checkLocation() {
    }
}
