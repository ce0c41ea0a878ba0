/*
 * Shows the personal tab, whose header and menu rows change with the login state and, once logged
 * in, with the user's type. The fragment does not wait on any network call itself: it registers
 * named requests on the host activity through futureIsExist and addFutureToMap, and the results
 * come back as refreshView calls whose area string matches those names. Changing the avatar runs
 * as a chain of steps. A photo is taken or picked, its result is relayed to
 * fragmentOnActivityResult, it is compressed and uploaded as "imageModel", then sent through
 * uploadAvatar as "updateAvatarResult", and finally stored and shown. The fields tempFile,
 * tempPhotoUri, uploadAvataRequest and isImgLoaded carry state between these steps and the
 * permission callbacks.
 */
package com.cymeno.policeaffair.controller.rootfragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.EnvironmentConfigActivity;
import com.cymeno.policeaffair.controller.PoliceAffairMainActivity;
import com.cymeno.policeaffair.controller.common.ChooseCommitteesActivity;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;
import com.cymeno.policeaffair.controller.common.ImageBrowseActivity;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.controller.personal.ChangePwdActivity;
import com.cymeno.policeaffair.controller.personal.MyBusinessActivity;
import com.cymeno.policeaffair.controller.personal.UserInfoActivity;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Sqmj;
import com.cymeno.policeaffair.service.models.User;
import com.cymeno.policeaffair.service.models.Version;
import com.cymeno.policeaffair.util.AppConfig;
import com.cymeno.policeaffair.util.FileHandler;
import com.cymeno.policeaffair.util.UpdateUtil;

import common.widget.IOSActionSheet;
import common.widget.dialog.CustomizeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonalFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only in onAttach by a cast, so a host other than PoliceAffairMainActivity fails there
     * with a ClassCastException; every click handler, refreshView and the dialogs dereference it.
     */
    private PoliceAffairMainActivity activity;

    private LinearLayout unloginLl, personLl, part2;
    private Button loginRegisterBtn, stateBtn, logoutBtn;
    private ImageView avatarIv;
    private TextView nameTv, belongTv;
    private RelativeLayout part1, qhsqRl, xgmmRl, sybzRl, dqbbRl, gywmRl;
    private RelativeLayout ecRl;
    private ImageView ecRl_line;
    /**
     * Holds the request key of the avatar step in flight: "imageModel" while the file uploads,
     * then "updateAvatarResult" while the avatar is being set.
     */
    private String uploadAvataRequest;
    /**
     * True only after the most recent displayImage into avatarIv completed; a failure or cancel
     * resets it. The "预览" menu item checks it before opening the large view.
     */
    private boolean isImgLoaded = false;
    /**
     * Built in initData and shared by both displayImage calls, so the default avatar shows while
     * loading, for an empty URL and on failure.
     */
    private DisplayImageOptions options;

    //拍照临时文件
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());
    //标记选择照片的方式
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * Both codes are sent through activity.startActivityForResult, so the results reach the
     * activity, and fragmentOnActivityResult switches on them. tempFile's name comes from
     * getPhotoFileName in a field initializer, so it is fixed once per fragment instance and every
     * camera capture in that instance targets the same path.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Saved by fragmentOnActivityResult before the storage permission check so that
     * onRequestPermissionsResult case 0 can compress the same image after the user grants the
     * permission.
     */
    private Uri tempPhotoUri;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stored before onCreateView runs, which matters because setView and initView paths later
        // use it for routing and the view model.
        this.activity = (PoliceAffairMainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the root element that need a parent
        // are not applied and the view is not attached here; the framework attaches the returned
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person, null);

        // Order matters: setView passes options to displayImage and uses the views found by
        // initView, so both must have run first.
        initData();
        initView(view);
        setView();

        return view;
    }

    private void initData(){
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user)
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void initView(View view) {
        unloginLl = (LinearLayout) view.findViewById(R.id.ll_unlogin);
        personLl = (LinearLayout) view.findViewById(R.id.ll_personal);
        part2 = (LinearLayout) view.findViewById(R.id.part2);
        loginRegisterBtn = (Button) view.findViewById(R.id.btn_login_register);
        stateBtn = (Button) view.findViewById(R.id.btn_state);
        logoutBtn = (Button) view.findViewById(R.id.btn_logout);
        avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        belongTv = (TextView) view.findViewById(R.id.tv_belong);
        part1 = (RelativeLayout) view.findViewById(R.id.part1);
        qhsqRl = (RelativeLayout) view.findViewById(R.id.rl_qhsq);
        xgmmRl = (RelativeLayout) view.findViewById(R.id.rl_xgmm);
        sybzRl = (RelativeLayout) view.findViewById(R.id.rl_sybz);
        dqbbRl = (RelativeLayout) view.findViewById(R.id.rl_dqbb);
        gywmRl = (RelativeLayout) view.findViewById(R.id.rl_gywm);

        ecRl = (RelativeLayout) view.findViewById(R.id.rl_environment_config);
        ecRl_line = (ImageView) view.findViewById(R.id.rl_environment_config_line);

        loginRegisterBtn.setOnClickListener(this);
        stateBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        avatarIv.setOnClickListener(this);
        part1.setOnClickListener(this);
        qhsqRl.setOnClickListener(this);
        xgmmRl.setOnClickListener(this);
        sybzRl.setOnClickListener(this);
        dqbbRl.setOnClickListener(this);
        gywmRl.setOnClickListener(this);

        ecRl.setOnClickListener(this);
        // The environment config row and its divider show only in developing builds; setView can
        // make them visible for one specific account as well.
        ecRl.setVisibility(PoliceAffairApplication.getInstance().isDeveloping()?View.VISIBLE:View.GONE);
        ecRl_line.setVisibility(PoliceAffairApplication.getInstance().isDeveloping()?View.VISIBLE:View.GONE);

    }

    private void setView() {
        // The "about us" row is hidden on every setView, so its click branch is reachable only if
        // this line changes.
        gywmRl.setVisibility(View.GONE);

        User user = UserCenter.instance().getUser();
        // The logged-in branch shows the header, both menu parts and the logout button; the else
        // branch hides them and shows the login prompt.
        if (UserCenter.instance().isLogin()) {
            unloginLl.setVisibility(View.GONE);
            personLl.setVisibility(View.VISIBLE);
            part1.setVisibility(View.VISIBLE);
            part2.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.VISIBLE);
            // The follower count is appended in red. For xm "张三" and gzrs "5" the text is
            // "张三[5人]", six characters, and the span runs from index 2 to 6, covering "[5人]".
            if (user.gzrs != null && user.gzrs.length() > 0) {
                String gzrsStr = "[" + user.gzrs + "人]";
                SpannableStringBuilder ssb = new SpannableStringBuilder(user.xm + gzrsStr);
                ssb.setSpan(new ForegroundColorSpan(Color.RED),
                        user.xm.length(), (user.xm + gzrsStr).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTv.setText(ssb);
            }else{
                nameTv.setText(user.xm);
            }
            belongTv.setVisibility(View.VISIBLE);

            // Each user type picks its own affiliation line. Only type 2 shows the status button
            // here, and only type 1 keeps the "switch community" row. Any other type leaves
            // belongTv with whatever text it already had.
            if(user.getUserType() == 1){
                String sqmjStr = "";
                for(Sqmj sqmj : user.sqmjList){
                    if(!TextUtils.isEmpty(sqmj.xm)){
                        sqmjStr += sqmj.xm + "　";
                    }
                }
                if(sqmjStr.length() > 0){
                    sqmjStr = "\n社区民警：" + sqmjStr.substring(0, sqmjStr.length() - 1);
                }

                String belong = user.gzpcsmc + "派出所•" + user.gzjwhmc + "居委" + sqmjStr;
                belongTv.setText(belong);
                qhsqRl.setVisibility(View.VISIBLE);
            }else if(user.getUserType() == 2){
                belongTv.setText(user.pcsmc + "派出所•" + user.jwhmc + "社区民警");
                qhsqRl.setVisibility(View.GONE);
                stateBtn.setVisibility(View.VISIBLE);
            }else if(user.getUserType() == 3){
                belongTv.setText(user.pcsmc + "派出所");
                qhsqRl.setVisibility(View.GONE);
            }else if(user.getUserType() == 4){
                belongTv.setText("嘉定公安分局");
                qhsqRl.setVisibility(View.GONE);
            }

            // The listener records whether the avatar finished loading, which decides whether the
            // preview option can open it.
            ImageLoader.getInstance().displayImage(user.avatarUrl, avatarIv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    isImgLoaded = false;
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    isImgLoaded = true;
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    isImgLoaded = false;
                }
            });

            // The header opens the user info screen only while logged in; the logged-out branch
            // clears this listener.
            personLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Route.nextController(activity, UserInfoActivity.class);
                }
            });

            // One hard-coded account also gets the environment config row. Nothing in setView
            // hides the row again, so initView's build check is what sets it back for a new view.
            if(UserCenter.instance().getUserAccout().equals("13900000000")){
                ecRl.setVisibility(View.VISIBLE);
                ecRl_line.setVisibility(View.VISIBLE);
            }

        } else {
            unloginLl.setVisibility(View.VISIBLE);
            personLl.setVisibility(View.GONE);
            part1.setVisibility(View.GONE);
            part2.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);

            // The placeholder greeting and the default avatar replace the previous user's details
            // after logout.
            nameTv.setText("尊敬的会员");
            belongTv.setVisibility(View.GONE);
            stateBtn.setVisibility(View.GONE);

            // Decodes the drawable directly instead of going through ImageLoader, so the
            // loaded-avatar listener and isImgLoaded are not touched in this branch.
            avatarIv.setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.default_user));

            personLl.setOnClickListener(null);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the login state on every resume, so a login or logout done on another screen
        // shows up when the user returns.
        setView();

        // Police users also ask for their current duty status. The "curJYStatus" branch of
        // refreshView reads viewModel.curJYStatus to label the status button.
        if(UserCenter.instance().isLogin() && UserCenter.instance().getUser().yhlx.equals(CommonConst.UserTypePolice)){
            activity.viewModel.getCurJYStatus();
        }
        // The server's copy of the user answers later as refreshView("user").
        if (UserCenter.instance().isLogin() && !activity.futureIsExist("user")) {
            activity.addFutureToMap("user", activity.viewModel.userInfo());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_login_register:
                // This is started on the activity, so the result reaches the activity rather than
                // this fragment. Request code CommonConst.LOGIN is then handled in
                // fragmentOnActivityResult.
                Route.nextController(activity, LoginActivity.class, CommonConst.LOGIN);
                break;
            case R.id.iv_avatar:
                showChoosePhotoActionSheet();
                break;
            case R.id.btn_state:
                showJYStatusActionSheet();
                break;
            case R.id.part1:
                // Started from the fragment with no request code, unlike the other rows, which
                // route through the activity.
                startActivity(new Intent(activity, MyBusinessActivity.class));
                break;
            case R.id.rl_qhsq:
                // The request code travels with the activity's result; fragmentOnActivityResult
                // has no branch for it, so this fragment does not react to the outcome.
                Route.nextController(activity, ChooseCommitteesActivity.class, CommonConst.REGISTER_BIND_JWH_SUCCESS);
                break;
            case R.id.rl_xgmm:
                Route.nextController(activity, ChangePwdActivity.class);
                break;
            case R.id.rl_dqbb:
                String versionRequest = "version";
                // While a version check is still pending, another tap adds nothing. The answer
                // arrives as refreshView("version") and opens the update dialog.
                if (!activity.futureIsExist(versionRequest)) {
                    activity.addFutureToMap(versionRequest, activity.viewModel.checkVersion());
                }
                break;
            case R.id.rl_gywm:
                // Opens a bundled asset page in the common browser with a fixed title.
                Bundle bundle = new Bundle();
                bundle.putString("title", "关于我们");
                bundle.putString("url", "file:///android_asset/about.html");
                Route.nextController(activity, CommonBrowserActivity.class, bundle);
                break;
            case R.id.rl_environment_config:        //环境配置
                Route.nextController(activity, EnvironmentConfigActivity.class);
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
        }
    }

    public void refreshView(String area) {
        // Results can arrive after the user has left, so nothing is drawn once the host activity
        // is finishing.
        if (activity.isFinishing()) return;
        if (area.equals("user")) {
            // The whole header, so the count, the belong line and the loaded avatar stay.
            setView();
        }else if(area.equals("curJYStatus")){

            // jyStatusShow returns a non-empty label for every code, so any non-null status code
            // updates the button text.
            if(activity.viewModel.curJYStatus.ztdm != null){
                String JYStatusStr = jyStatusShow(activity.viewModel.curJYStatus.ztdm);
                if(JYStatusStr.length() > 0){
                    stateBtn.setText(JYStatusStr);
                }
            }

        }else if(area.equals("updateJYStatusResult")){

            // Shows the code picked in the status sheet rather than a value read back from the
            // server. After a cancel that code is "0", and a code matching none of the three
            // constants shows "请签到".
            String JYStatusStr = jyStatusShow(activity.viewModel.selectZTDM);
            if(JYStatusStr.length() > 0){
                stateBtn.setText(JYStatusStr);
            }

        }else if (area.equals("version")) {
            showVersionUpdateDialog();
        }else if(area.equals("imageModel")){

            // Second step of the avatar chain: the uploaded file result is ready, so the avatar
            // update request is registered, at most once while it is pending.
            uploadAvataRequest = "updateAvatarResult";
            if (!activity.futureIsExist(uploadAvataRequest)) {
                activity.addFutureToMap(uploadAvataRequest, activity.viewModel.uploadAvatar());
            }

        }else if(area.equals("updateAvatarResult")){

            // Last step of the avatar chain: the new URL is written into the cached user, and the
            // same object is passed back to setUser.
            UserCenter.instance().getUser().avatarUrl = activity.viewModel.imageModel.httpUrl;
            UserCenter.instance().setUser(UserCenter.instance().getUser());
            // Redisplays the avatar from the new URL, and the listener again sets isImgLoaded so
            // that the preview can open the new image.
            ImageLoader.getInstance().displayImage(activity.viewModel.imageModel.httpUrl, avatarIv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    isImgLoaded = false;
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    isImgLoaded = true;
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    isImgLoaded = false;
                }
            });

        }
    }

    /**
     * Failed requests change nothing in this view beyond the finishing check.
     */
    public void requestFailed(String fieldName) {
        if (activity.isFinishing()) return;
    }

    private void showLogoutDialog() {
        CustomizeDialog dialog = new CustomizeDialog(activity, new CustomizeDialog.CustomizeDialogListener() {

            @Override
            public void onPositiveClick(CustomizeDialog dialog) {
                // Logs out through the service mediator and clears the stored login state before
                // setView runs, so the view is rebuilt from the new state; the activity then
                // refreshes its home screen.
                PoliceAffairServiceMediator.sharedInstance().logout();
                AppConfig.getInstance().clearLoginState();
                dialog.dismiss();
                setView();
                activity.refreshHome();
            }

            @Override
            public void onNeutralClick(CustomizeDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(CustomizeDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onInitDown(int type, CustomizeDialog dialog) {

            }

        }, 1);

        dialog.showDialog(0, 0);
        dialog.setTitleText("提示");
        dialog.setNegativeText("返回");
        dialog.setPositiveText("确定");
        TextView txtView = new TextView(activity);
        LinearLayout.LayoutParams paramsContentTxt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the prompt keeps 120 px above and below it regardless of
        // screen density.
        paramsContentTxt.setMargins(10, 120, 10, 120);
        txtView.setGravity(Gravity.CENTER);
        txtView.setLayoutParams(paramsContentTxt);
        txtView.setTextColor(getResources().getColorStateList(R.color.gray_04));
        txtView.setTextSize(16);
        txtView.setText("确定要退出当前帐号吗？");
        dialog.addContentView(txtView);
    }

    private void showVersionUpdateDialog() {
        // Read from the view model when the "version" result arrives; it is final so that the
        // download thread and the dialog text can use it.
        final Version version = activity.viewModel.version;
        CustomizeDialog dialog = new CustomizeDialog(activity, new CustomizeDialog.CustomizeDialogListener() {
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
                // Here the negative button is "立即更新" and the positive one is "取消". The download
                // runs on a plain thread; a failure is printed, and the notification reports it.
                final UpdateUtil updateUtil = new UpdateUtil(activity, "jdjw.apk");
                updateUtil.showNotification();

                new Thread(){
                    @Override
                    public void run() {
                        try {
                            updateUtil.downloadApkFile(version.downloadUrl);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }.start();
                dialog.dismiss();
            }

            @Override
            public void onInitDown(int type, CustomizeDialog dialog) {
            }
        }, 1);

        dialog.showDialog(0, 0);
        dialog.setTitleText(version.title);
        dialog.setNegativeText("立即更新");
        dialog.setPositiveText("取消");

        // The body of the dialog is the release notes from getVersionView.
        dialog.addContentView(getVersionView(version));

        // With FORCE_UPDATE the dialog cannot be dismissed by back or an outside touch. Its
        // buttons still dismiss it.
        if(version.needUpdate != null && version.needUpdate.equals(CommonConst.FORCE_UPDATE)){
            dialog.setCancelable(false);
        }
    }

    /**
     * Builds a plain text view holding version.intro. setLineSpacing(1, 1.2f) adds 1 px of extra
     * spacing on top of 1.2 times the normal line height.
     */
    private View getVersionView(Version version) {
        TextView txtView = new TextView(activity);
        LinearLayout.LayoutParams paramsContentTxt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsContentTxt.setMargins(20, 30, 20, 30);
        txtView.setLayoutParams(paramsContentTxt);
        txtView.setLineSpacing(1, 1.2f);
        txtView.setTextColor(getResources().getColorStateList(R.color.gray_04));
        txtView.setTextSize(14);
        txtView.setText(version.intro);

        return txtView;
    }

    private void showJYStatusActionSheet() {

        // The labels are listed in the order that onItemSelected maps by index.
        IOSActionSheet jyStatusSheet = new IOSActionSheet(activity, null, "取消", null,
                new ArrayList<String>() {
                    {
                        add("警务区");
                        add("警务室");
                        add("休假");
                    }
                });
        jyStatusSheet.setMenuListener(new IOSActionSheet.MenuListener() {

            @Override
            public void onItemSelected(int index, Object tag) {
                // Menu indexes 0, 1 and 2 map to the JY_Status_ codes in that order, the codes
                // jyStatusShow turns back into the same labels.
                switch (index) {
                    case 0:
                        activity.viewModel.selectZTDM = CommonConst.JY_Status_Service;
                        break;
                    case 1:
                        activity.viewModel.selectZTDM = CommonConst.JY_Status_Room;
                        break;
                    case 2:
                        activity.viewModel.selectZTDM = CommonConst.JY_Status_Holiday;
                        break;
                }

                String updateJYStatusRequest = "updateJYStatusResult";
                if (!activity.futureIsExist(updateJYStatusRequest)) {
                    activity.addFutureToMap(updateJYStatusRequest, activity.viewModel.updateJYStatus());
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the sheet also sends a status update, with code "0". It is dropped if
                // an update is already pending.
                activity.viewModel.selectZTDM = "0";
                String updateJYStatusRequest = "updateJYStatusResult";
                if (!activity.futureIsExist(updateJYStatusRequest)) {
                    activity.addFutureToMap(updateJYStatusRequest, activity.viewModel.updateJYStatus());
                }
            }
        });
        jyStatusSheet.show();
    }

    /**
     * Maps the three status constants back to their sheet labels; every other code gives "请签到".
     * The code must be non-null, since equals is called on it.
     */
    private String jyStatusShow(String ztdm) {
        String jyStatusStr = "";
        if(ztdm.equals(CommonConst.JY_Status_Service)){
            jyStatusStr = "警务区";
        }else if(ztdm.equals(CommonConst.JY_Status_Room)){
            jyStatusStr = "警务室";
        }else if(ztdm.equals(CommonConst.JY_Status_Holiday)){
            jyStatusStr = "休假";
        }else{
            jyStatusStr = "请签到";
        }
        return jyStatusStr;
    }

    private void showChoosePhotoActionSheet() {

        // Index 0 previews the current avatar, 1 takes a photo and 2 picks one from the gallery.
        IOSActionSheet choosePhotoSheet = new IOSActionSheet(activity, null, "取消", null,
                new ArrayList<String>() {
                    {
                        add("预览");
                        add("拍照");
                        add("相册");
                    }
                });
        choosePhotoSheet.setMenuListener(new IOSActionSheet.MenuListener() {

            @Override
            public void onItemSelected(int index, Object tag) {
                switch (index) {
                    case 0:
                        // Preview needs a successfully loaded avatar; otherwise only a toast is
                        // shown.
                        if(isImgLoaded) {
                            showLargeView();
                        }else{
                            ToastUtil.show(activity, "无法查看原图！");
                        }
                        break;
                    case 1:
                        // Without camera permission, the request uses code 1, and
                        // onRequestPermissionsResult case 1 launches the same capture intent once
                        // the permission is granted.
                        if(PoliceAffairApplication.checkPermission(activity, Manifest.permission.CAMERA)){
                            //启动相机应用程序，并开启一个活动来捕获照片。
                            Intent cameraintent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            //指定用来存储照片的位置
                            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));
                            activity.startActivityForResult(cameraintent,PHOTO_REQUEST_TAKEPHOTO);
                            break;
                        }else{
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        }
                        break;
                    case 2:
                        // The gallery pick needs no permission check here; its result comes back
                        // as PHOTO_REQUEST_GALLERY with the chosen URI in the intent data.
                        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        choosePhotoSheet.show();
    }

    private void showLargeView(){
        // The one-element list is built from the cached user's URL, but the browser opens only
        // when that URL is non-empty.
        String url = UserCenter.instance().getUser().avatarUrl;

        Attachment attachment = new Attachment();
        attachment.photourl = url;
        ArrayList<Attachment> images = new ArrayList<>();
        images.add(attachment);

        if(!TextUtils.isEmpty(url)){
            Intent intent = new Intent(activity, ImageBrowseActivity.class);
            intent.putExtra("images", images);

            // The avatar's on-screen position and size are passed as extras to the image browser.
            int[] location = new int[2];
            avatarIv.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);

            intent.putExtra("width", avatarIv.getWidth());
            intent.putExtra("height", avatarIv.getHeight());

            startActivity(intent);
            // Turns off the default window animation for the transition into the browser.
            activity.overridePendingTransition(0, 0);
        }
    }

    //用当前时间给取得的图片命名
    private String getPhotoFileName() {
        // The quoted 'IMG' is a literal. The result has the shape IMG_yyyyMMdd_HHmmss.png,
        // resolved to seconds, so two fragments created in the same second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    /***
     * 保存图片数据
     */
    private File saveBitMap2Activity(Bitmap bitmap) {
        // Names a new file in the image directory after the current time, to the second, and
        // writes the bitmap to it as JPEG at quality 30.
        FileHandler fileHandler = new FileHandler(activity);
        String timeTmp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File file = fileHandler.createEmptyFileToImageDirectory(timeTmp);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
            out.flush();
            out.close();
            LogUtil.i("saveBitMap2Activity", "图片保存成功了！");
        } catch (Exception e) {
            // The file is returned whether or not the write succeeded; a failure is only printed.
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Called by the host activity with the results of requests it started for this fragment. On
     * RESULT_OK only the camera and gallery codes produce a URI; any other code returns early.
     */
    public void fragmentOnActivityResult(int requestCode, int resultCode, Intent data){
        Uri uri = null;
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // The camera writes to tempFile through EXTRA_OUTPUT, so the result intent's
                    // data is not needed.
                    uri = Uri.fromFile(tempFile);
                    break;

                case PHOTO_REQUEST_GALLERY:
                    // A gallery result with no intent, or an intent with no data URI, ends here
                    // without any upload.
                    if(data != null) {
                        uri = data.getData();
                    }
                    break;

                default:
                    break;
            }

            if(uri == null){
                return;
            }

            // Kept in case the storage permission has to be requested first; case 0 of
            // onRequestPermissionsResult reuses it.
            tempPhotoUri = uri;
            if(PoliceAffairApplication.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                // Compresses the image at Luban's third gear and acts only on success. The
                // compressed file is uploaded under "imageModel", whose result starts the next
                // step in refreshView.
                Luban.get(activity)
                        .load(FileHandler.getFileByUri(tempPhotoUri, activity))
                        .putGear(Luban.THIRD_GEAR)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onSuccess(File file) {
                                uploadAvataRequest = "imageModel";
                                if (!activity.futureIsExist(uploadAvataRequest)) {
                                    activity.addFutureToMap(uploadAvataRequest, activity.viewModel.uploadFile(file));
                                }
                            }
                        }).launch();

            }else{
                // Request code 0 routes the answer to case 0 of onRequestPermissionsResult, which
                // repeats the compression.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }

        }else if(requestCode == CommonConst.LOGIN && resultCode == CommonConst.LOGIN_SUCCESS){
            // These login branches are tested only when resultCode is not Activity.RESULT_OK,
            // because the branch above takes every RESULT_OK result.
            setView();
        }else if(requestCode == CommonConst.LOGIN && resultCode == CommonConst.REGISTER_SUCCESS){
            setView(); //为了隐藏个人信息
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0 comes from the storage request in fragmentOnActivityResult and code 1 from the
        // camera request in the photo sheet. Each branch redoes the step that was waiting for the
        // permission, or shows a toast if it was denied.
        switch (requestCode) {
            case 0:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    // Uses the URI saved before the permission prompt, then uploads in the same
                    // way as fragmentOnActivityResult.
                    Luban.get(activity)
                            .load(FileHandler.getFileByUri(tempPhotoUri, activity))
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onSuccess(File file) {
                                    uploadAvataRequest = "imageModel";
                                    if (!activity.futureIsExist(uploadAvataRequest)) {
                                        activity.addFutureToMap(uploadAvataRequest, activity.viewModel.uploadFile(file));
                                    }
                                }
                            }).launch();

                }else{
                    ToastUtil.show(activity, "上传失败，请开启手机存储访问权限！");
                }
                break;
            case 1:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    // Repeats the capture launch from the photo sheet, writing into the same
                    // tempFile that fragmentOnActivityResult reads.
                    Intent cameraintent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    //指定用来存储照片的位置
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));
                    activity.startActivityForResult(cameraintent,PHOTO_REQUEST_TAKEPHOTO);

                }else{
                    ToastUtil.show(activity, "请开启手机相机访问权限！");
                }
                break;
        }
    }
}
