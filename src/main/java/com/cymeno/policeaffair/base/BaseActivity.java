/*
 * Base screen for the app's activities built on the framework's BaseActivity. It locks portrait
 * orientation and calls ViewModelPlist.init() before the parent onCreate runs. It keeps one lazily
 * built progress dialog, shown with a rotating loading image. Request errors are routed through
 * alertMessage, which swaps six fixed failure messages for one localized string. The token-invalid
 * code goes to showTokenInvalid and everything else goes to the parent handler. showTokenInvalid
 * is static and package-visible so BaseFragmentActivity reuses it, passing in and storing back its
 * own dialog field.
 */
package com.cymeno.policeaffair.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;

import com.lorvinix.framework.route.Route;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.util.AnimationUtil;
import com.cymeno.policeaffair.util.AppConfig;

import common.widget.dialog.CustomDialog;
import common.widget.dialog.CustomProgressDialog;

public class BaseActivity extends com.lorvinix.framework.controller.BaseActivity {

    /**
     * Last token-invalid dialog, kept so a repeated token error closes it before opening a new
     * one.
     */
    Dialog promptDialog;
    private CustomProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps come before super.onCreate, so they are in place before the parent's creation
        // runs.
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
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 显示进度对话框
     */
    public void showProgress() {
        // Built once and reused for the activity's life; touches outside it do not cancel it.
        if (progressDialog == null) {
            CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(this);
            progressDialog = customBuilder.create();
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // A second call while it is visible neither restarts the animation nor shows it again.
        if (!progressDialog.isShowing()) {
            ImageView loding_bg = (ImageView) progressDialog.findViewById(R.id.loading_bg);
            AnimationUtil.startRotateAnimation(loding_bg);
            progressDialog.show();
        }
    }

    @Override
    public void showProgress(boolean cancel, String message) {

    }

    /**
     * 隐藏进度对话框
     */
    public void dismissProgress() {
        // Safe to call before showProgress: with no dialog built, nothing happens.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 绑定ViewModel
     */
    @Override
    public void alreadyBindBaseViewModel() {

    }


    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        // errorMsg must be non-null, since equals is called on it. Any of these six messages
        // becomes the request_error string, and other messages pass through unchanged.
        if (errorMsg.equals("请求失败") || errorMsg.equals("Json解析异常")|| errorMsg.equals("请求超时")
                || errorMsg.equals("网络异常")|| errorMsg.equals("服务器异常")|| errorMsg.equals("取消请求")) {
            errorMsg = getResources().getString(R.string.request_error);
        }

        if (errorCode == CommonConst.ERROR_CODE_TOKEN_INVALID) {
            promptDialog = showTokenInvalid(this, promptDialog);
        } else {
            super.alertMessage(fieldName, errorCode, errorMsg);
        }
    }

    /**
     * An invalid token clears the login state and shows a dialog that cannot be cancelled, with
     * login as its only way out. It replaces previous and is returned; both base activities use it.
     */
    static Dialog showTokenInvalid(final Activity activity, Dialog previous) {
        // Login state is cleared first, so the app is already logged out while the dialog is up.
        AppConfig.getInstance().clearLoginState();
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
        customBuilder.setTitle("提示").setMessage(activity.getString(R.string.token_invalid)).setContentView(null).
                setNegativeButton("登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the login screen with request code LOGIN, so its result
                        // returns to activity.
                        Route.nextController(activity, LoginActivity.class, CommonConst.LOGIN);
                        dialog.dismiss();
                    }
                });

        // Only a visible earlier dialog is dismissed, so at most one of these stays on screen.
        if (previous != null && previous.isShowing())
            previous.dismiss();

        Dialog promptDialog = customBuilder.createDialog();
        // Neither the back key nor outside touches close it; the login button is the only exit.
        promptDialog.setCancelable(false);
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.show();
        return promptDialog;
    }
}
