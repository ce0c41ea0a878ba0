/*
 * Base for swipe-back screens, with the same portrait lock, ViewModelPlist.init() call and
 * reusable progress dialog as BaseActivity. On every resume it registers mOnVersionUpdateListener
 * with PoliceAffairApplication, and that listener shows an update dialog built from a Version.
 * Tapping the update button checks WRITE_EXTERNAL_STORAGE and either starts downloadAPK at once or
 * asks for the permission with request code 99. onRequestPermissionsResult then starts the
 * download once the permission is granted. The downloadUrl and dialog fields carry state from the
 * listener to downloadAPK, so a download only works after an update callback has set them.
 */
package com.cymeno.policeaffair.base;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.service.models.Version;
import com.cymeno.policeaffair.util.AnimationUtil;
import com.cymeno.policeaffair.util.UpdateUtil;

import common.widget.dialog.CustomProgressDialog;
import common.widget.dialog.CustomizeDialog;
import common.widget.swipeback.app.SwipeBackActivity;

/**
 * Base activity
 */
public class BaseFragmentActivity extends SwipeBackActivity {

    private CustomProgressDialog progressDialog;
    /**
     * Current update dialog, created by the listener and dismissed once a download starts.
     */
    private CustomizeDialog dialog;
    /**
     * Copied from the Version in the listener, and read later by the download thread.
     */
    private String downloadUrl;
    private Dialog promptDialog;


    /**
     * Builds and shows the update dialog whenever the application reports a new version to this
     * activity.
     */
    private PoliceAffairApplication.OnVersionUpdateListener mOnVersionUpdateListener = new PoliceAffairApplication.OnVersionUpdateListener() {
        @Override
        public void onVersionUpdate(Version version) {
            // An update reported while the activity is finishing shows nothing and leaves the
            // fields unchanged.
            if (!isFinishing()) {
                downloadUrl = version.downloadUrl;
                dialog = new CustomizeDialog(BaseFragmentActivity.this, new CustomizeDialog.CustomizeDialogListener() {
                    @Override
                    public void onPositiveClick(CustomizeDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralClick(CustomizeDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(CustomizeDialog dialog) {
                        // The negative button is the update action: it downloads at once if
                        // storage write is granted, otherwise it asks for it.
                        if (PoliceAffairApplication.checkPermission(BaseFragmentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            downloadAPK();
                        } else {
                            // Code 99 must match the check in onRequestPermissionsResult, or a
                            // grant would not resume the download.
                            ActivityCompat.requestPermissions(BaseFragmentActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    }

                    @Override
                    public void onInitDown(int n, CustomizeDialog dialog) {
                    }
                }, 1);
                dialog.showDialog(0, 0);
                dialog.setTitleText(version.title);
                dialog.setNegativeText("立即更新");
                dialog.setPositiveText("取消");
                dialog.addContentView(getVersionView(version));
                // Only the FORCE_UPDATE value "1" removes cancelling. For example, needUpdate "1"
                // blocks the back key, while "0" or null leaves the dialog closable.
                if (version.needUpdate != null && version.needUpdate.equals(CommonConst.FORCE_UPDATE)) {
                    dialog.setCancelable(false);
                }
            }
        }
    };

    /**
     * 下载APK
     *
     */
    private void downloadAPK() {
        // The APK is saved under the fixed name sqjw.apk, and the notification appears before the
        // download begins.
        final UpdateUtil updateUtil = new UpdateUtil(BaseFragmentActivity.this, "sqjw.apk");
        updateUtil.showNotification();
        // The network download runs off the main thread. A failure is printed here, and the
        // notification turns into a failure notice.
        new Thread() {
            @Override
            public void run() {
                try {
                    updateUtil.downloadApkFile(downloadUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // The dialog closes right after the thread starts, without waiting for the download to
        // finish.
        dialog.dismiss();
    }

    /**
     * Wraps the version intro in a plain TextView. The margins are 20 and 30 pixels, the text is
     * 14 sp, and lines are spaced at 1.2 times plus 1 pixel.
     */
    private View getVersionView(Version version) {
        TextView text = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 30, 20, 30);

        text.setLayoutParams(params);
        text.setLineSpacing(1.0f, 1.2f);
        text.setTextColor(getResources().getColorStateList(R.color.gray_04));
        text.setTextSize(14);
        text.setText(version.intro);

        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same order as BaseActivity: portrait and ViewModelPlist.init() come before the parent
        // creation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewModelPlist.init();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registration repeats on every resume, and onPause does not undo it.
        super.onResume();
        ((PoliceAffairApplication)getApplication()).setOnVersionUpdateListener(mOnVersionUpdateListener);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 显示进度对话框
     */
    public void showProgress() {
        if (progressDialog == null) {
            CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);
            progressDialog = customBuilder.create();
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            ImageView loding_bg = (ImageView) progressDialog.findViewById(R.id.loading_bg);
            AnimationUtil.startRotateAnimation(loding_bg);
            progressDialog.show();
        }
    }

    @Deprecated
    public void showProgress(boolean cancel, String message) {

    }

    /**
     * 隐藏进度对话框
     */
    public void dismissProgress() {
        // Dismissal is skipped when the activity is finishing or the dialog is not showing.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }
    }


    /**
     * 绑定ViewModel
     */
    public void alreadyBindBaseViewModel() {

    }

    /**
     * An invalid token clears the login state and offers the login screen, as BaseActivity does.
     */
    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        // Unlike BaseActivity, errorMsg reaches the parent unchanged, without the six-message
        // substitution.
        if (errorCode == CommonConst.ERROR_CODE_TOKEN_INVALID) {
            promptDialog = BaseActivity.showTokenInvalid(this, promptDialog);
        } else {
            super.alertMessage(fieldName, errorCode, errorMsg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted. Only the first entry is
        // checked because exactly one permission was asked for.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadAPK();
        }
    }
}
