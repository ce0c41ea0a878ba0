/*
 * Composes a reply to the business in the "business" extra: text, up to three uploaded pictures
 * and an sfnm flag set by a switch. Each picture slot (10, 20, 30) adds the request kind (1
 * camera, 2 gallery, 3 crop) to form its activity request code, and onActivityResult splits it
 * again with % 10. A picked image is compressed with Luban and uploaded under the field
 * "imageModel" plus the slot. refreshData then shows the uploaded URL in that slot. If a
 * permission is missing, the pending slot, URI and request code wait in fields for
 * onRequestPermissionsResult. A successful send broadcasts "Reply" and finishes.
 */
package com.cymeno.policeaffair.controller.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.common.NotificationCenter;
import com.lorvinix.framework.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.viewmodel.ReplyViewModel;
import com.cymeno.policeaffair.service.models.Business;
import com.cymeno.policeaffair.util.FileHandler;

import common.widget.DynamicHeightImageView;
import common.widget.IOSActionSheet;
import common.widget.TopTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReplyActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Slot values are multiples of 10, so a request kind from 1 to 9 can be added and both
     * recovered: 20 + 2 = 22, 22 % 10 = 2 and 22 - 2 = 20.
     */
    private static final int PIC_INDEX1 = 10;
    private static final int PIC_INDEX2 = 20;
    private static final int PIC_INDEX3 = 30;

    /**
     * Built when the activity object is created, so its name is fixed at that moment. Every camera
     * shot in this activity writes to this same file, and the camera result is read back from it.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /* 请求识别码 */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    private TopTitleBar topTitleBar;

    private ReplyViewModel viewModel;

    private EditText contentEt;
    private Button cancelBtn;
    private Button commitBtn;
    private LinearLayout attachmentLl;
    private DynamicHeightImageView pic1Iv;
    private DynamicHeightImageView pic2Iv;
    private DynamicHeightImageView pic3Iv;
    private ProgressBar pic1Pb;
    private ProgressBar pic2Pb;
    private ProgressBar pic3Pb;

    private LinearLayout providerLl;
    private ImageView providerSwitch;

    /**
     * tempPicIndex, tempPhotoUri and tempRequestCode carry a pending pick across the camera
     * intent, the compression callback and the permission dialogs. They stay null until the first
     * pick sets them.
     */
    private Integer tempPicIndex;
    private Uri tempPhotoUri;
    private Integer tempRequestCode;

    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reply);

        initData();
        initView();
        setView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        viewModel = (ReplyViewModel) baseViewModel;
    }

    private void initData() {
        // The "business" extra is required: without it, business is null and reading ywbId throws.
        Business business = (Business) getIntent().getSerializableExtra("business");
        viewModel.ywbId = business.ywbId;

        viewModel.attachmentList = new ArrayList<>();

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(15)) // 设置成圆角图片
                .build(); // 创建配置过得DisplayImageOption对象
    }

    private void initView() {
        topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setTitle("回复");
        TextView rightTV = topTitleBar.getRightView();
        // Height is switched to wrap content so the send label with its button background takes
        // the height of its content.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)rightTV.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightTV.setLayoutParams(params);
        rightTV.setText("发送");
        rightTV.setTextColor(getResources().getColor(R.color.theme_color));
        Drawable drawable= getResources().getDrawable(R.drawable.shape_white_btn);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        rightTV.setBackground(drawable);

        topTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fieldName = "replyNewResult";
                // Tapping send while a "replyNewResult" request is pending does nothing, so only
                // one reply request runs at a time. The text is read at tap time and passed as
                // typed, with no empty check here.
                if (!futureIsExist(fieldName)) {
                    showProgress();
                    String nr = contentEt.getText().toString();
                    addFutureToMap(fieldName, viewModel.replyNew(nr));
                }
            }
        });

        contentEt = (EditText)findViewById(R.id.et_content);

        attachmentLl = (LinearLayout) findViewById(R.id.ll_attachment);
        pic1Iv = (DynamicHeightImageView) findViewById(R.id.iv_pic1);
        pic1Iv.setHeightRatio(0.6736842393875122);
        pic1Iv.setScaleType(ImageView.ScaleType.FIT_XY);
        pic2Iv = (DynamicHeightImageView) findViewById(R.id.iv_pic2);
        pic2Iv.setHeightRatio(0.6736842393875122);
        pic2Iv.setScaleType(ImageView.ScaleType.FIT_XY);
        pic3Iv = (DynamicHeightImageView) findViewById(R.id.iv_pic3);
        pic3Iv.setHeightRatio(0.6736842393875122);

        pic1Pb = (ProgressBar) findViewById(R.id.pb_pic1);
        pic2Pb = (ProgressBar) findViewById(R.id.pb_pic2);
        pic3Pb = (ProgressBar) findViewById(R.id.pb_pic3);

        pic1Iv.setOnClickListener(this);
        pic2Iv.setOnClickListener(this);
        pic3Iv.setOnClickListener(this);

        providerLl = (LinearLayout) findViewById(R.id.ll_provider);
        providerSwitch = (ImageView) findViewById(R.id.provider_switch);
        providerSwitch.setOnClickListener(this);
    }

    private void setView()
    {
        // 供应商相关处理
        providerLl.setVisibility(View.GONE);
        // The provider row is shown only to a logged-in user whose yhlx equals UserTypeNormal; for
        // everyone else it stays hidden.
        if (UserCenter.instance().isLogin())
        {
            if (UserCenter.instance().getUser().yhlx.equals(CommonConst.UserTypeNormal))
                providerLl.setVisibility(View.VISIBLE);
        }
        // Runs the switch's onClick once, which flips sfnm and sets the matching icon, e.g. "0"
        // becomes "1" with switch_on shown. sfnm must therefore be non-null before setView runs.
        providerSwitch.callOnClick();
    }

    private void showActionSheet(final int picIndex) {
        // Stored because the camera intent, the gallery intent and the camera permission callback
        // all need the slot later.
        tempPicIndex = picIndex;
        IOSActionSheet actionSheet = new IOSActionSheet(this, null, "取消",
                null, new ArrayList<String>() {
            {
                add("拍照");
                add("相册");
            }
        });
        actionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
            @Override
            public void onItemSelected(final int position, Object item) {
                switch (position)
                {
                    // For the camera, the photo goes to tempFile and the request code is slot + 1,
                    // e.g. 20 + 1 = 21. Without camera permission it asks with permission request
                    // code 1, and onRequestPermissionsResult then starts the same capture.
                    case 0:
                        // 拍照
                        if(PoliceAffairApplication.checkPermission(ReplyActivity.this, Manifest.permission.CAMERA) )
                        {
                            Intent cameraintent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));
                            startActivityForResult(cameraintent, tempPicIndex + PHOTO_REQUEST_TAKEPHOTO);
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(ReplyActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                        }
                        break;
                    // A gallery pick has no permission check here; its request code is slot + 2,
                    // and the chosen URI comes back in the result data.
                    case 1:
                        //打开相册
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, tempPicIndex + PHOTO_REQUEST_GALLERY);
                        break;
                }
            }
            @Override
            public void onCancel() {

            }
        });
        actionSheet.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic1:
                showActionSheet(PIC_INDEX1);
                break;
            case R.id.iv_pic2:
                showActionSheet(PIC_INDEX2);
                break;
            case R.id.iv_pic3:
                showActionSheet(PIC_INDEX3);
                break;
            case R.id.provider_switch:
                // Toggles sfnm: "0" becomes "1" with the on icon, and any other value becomes "0"
                // with the off icon. Calling equals here needs sfnm to be non-null.
                if (viewModel.sfnm.equals("0"))
                {
                    viewModel.sfnm = "1";
                    providerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                }
                else
                {
                    viewModel.sfnm = "0";
                    providerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                }
                break;
        }
    }

    @Override
    public void refreshData(String fieldName) {
        /*
        	add code to update ui which the data of model is changed.根据model数据变化更新UI
		*/
        super.refreshData(fieldName);

        dismissProgress();

        // Only the reply field closes the screen; the image fields below leave it open for more
        // edits.
        if (fieldName.equals("replyNewResult")) {

            // 在消息中心发出回复消息，更新界面
            NotificationCenter.defaultCenter().postNotification("Reply", null);
            // The caller receives result code BUSINESS_REPLY_ADD_SUCCESS after the "Reply" notification has been posted.
            setResult(CommonConst.BUSINESS_REPLY_ADD_SUCCESS);
            finish();
        }
        else if (fieldName.equals("imageModel10"))
        {
            // Each image field is "imageModel" plus its slot, matching the name built in the
            // compression callback. The view shows the uploaded file's httpUrl, not the local
            // file.
            pic1Pb.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(viewModel.imageModel10.httpUrl, pic1Iv,options);
        }
        else if (fieldName.equals("imageModel20"))
        {
            pic2Pb.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(viewModel.imageModel20.httpUrl, pic2Iv,options);
        }
        else if (fieldName.equals("imageModel30"))
        {
            pic3Pb.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(viewModel.imageModel30.httpUrl, pic3Iv,options);
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
		/*
        	alert error message when processing is failed.请求失败时弹出错误信息
		*/
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
        // A failed upload only hides that slot's spinner. The image view keeps what it showed
        // before, and the slot can be picked again.
        if (fieldName.equals("imageModel10"))
        {
            pic1Pb.setVisibility(View.GONE);
        }
        else if (fieldName.equals("imageModel20"))
        {
            pic2Pb.setVisibility(View.GONE);
        }
        else if (fieldName.equals("imageModel30"))
        {
            pic3Pb.setVisibility(View.GONE);
        }
    }


    // 使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName()
    {
        // Names come out as IMG_ followed by the date and the time to the second, plus ".png".
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    // 选择照片后调用裁剪功能
    // 裁剪后会将图片对象存储在extra中，在onActivityResult中通过extra的对象获取
    private void startPhotoZoom(Uri uri, int picIndex) {
        // Asks for a 1:1 crop returned as a 300x300 bitmap in the "data" extra. The request code
        // is slot + PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //返回图片的大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        //人脸识别
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, picIndex + PHOTO_REQUEST_CUT);
    }

    private File saveBitMap2Activity(Bitmap bitmap){
        FileHandler fileHandler = new FileHandler(this);
        // 图片名称 时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeTmp = dateFormat.format(new Date());
        File file=fileHandler.createEmptyFileToImageDirectory(timeTmp);
        try {
            FileOutputStream outputStream=new FileOutputStream(file);
            // JPEG quality 30 out of 100 gives up detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);//压缩保存到本地
            outputStream.flush();
            outputStream.close();
            LogUtil.i("saveBitMap2Activity","图片保存成功了！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void sentPicToNext(Intent picdata, int picIndex) {
        // The slot here is requestCode - PHOTO_REQUEST_CUT. The bitmap is saved and the slot's spinner is shown.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The cropped bitmap comes back in the "data" extra because startPhotoZoom sets
            // return-data.
            Bitmap photo = bundle.getParcelable("data");
            // 保存照片在指定目录
            saveBitMap2Activity(photo);
            // Shows the spinner for the slot, e.g. picIndex 20 shows pic2Pb; any other value shows
            // none.
            switch (picIndex)
            {
                case PIC_INDEX1: pic1Pb.setVisibility(View.VISIBLE);break;
                case PIC_INDEX2: pic2Pb.setVisibility(View.VISIBLE);break;
                case PIC_INDEX3: pic3Pb.setVisibility(View.VISIBLE);break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all slot handling and go only to the parent.
        if (resultCode != RESULT_OK) {//返回码不可用时只交给父类处理
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Uri uri = null;
        // The last digit of the request code is the request kind: 21 % 10 = 1 is a camera shot and
        // 22 % 10 = 2 is a gallery pick.
        switch (requestCode % 10) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // 设置文件保存路径这里放在跟目录下
                uri = Uri.fromFile(tempFile);
                break;
            case PHOTO_REQUEST_GALLERY:
                // A gallery result without data leaves uri null, and nothing is compressed or
                // uploaded.
                if (data!=null) {
                    uri = data.getData();
                }
                break;
            // Crop result: requestCode - PHOTO_REQUEST_CUT gives the slot, e.g. 23 - 3 = 20.
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    // Crop results are handled here and leave uri null, so they skip the
                    // compression below.
                    sentPicToNext(data,requestCode - PHOTO_REQUEST_CUT);
                }
                break;
        }

        if (uri != null) {
            // Stored before the permission check so that, if the storage dialog appears,
            // onRequestPermissionsResult can compress the same image for the same slot.
            tempRequestCode = requestCode;
            tempPhotoUri = uri;
            if(PoliceAffairApplication.checkPermission(ReplyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Compression runs only with write access to external storage. Without it,
                // permission request code 0 is used, and case 0 of onRequestPermissionsResult
                // repeats this step.
                Luban.get(this)
                        .load(FileHandler.getFileByUri(uri, this))                     //传人要压缩的图片
                        .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                        .setCompressListener(new OnCompressListener() { //设置回调

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                int picIndex = tempRequestCode - (tempRequestCode % 10);

                                String fieldName = "imageModel" + picIndex;

                                // 上传附件
                                if (!futureIsExist(fieldName))
                                    addFutureToMap(fieldName, viewModel.uploadFile(file, picIndex));

                                // The spinner is shown even if an upload for that slot was already
                                // pending. It stays until refreshData or alertMessage receives
                                // that slot's field.
                                switch (picIndex)
                                {
                                    case PIC_INDEX1: pic1Pb.setVisibility(View.VISIBLE);break;
                                    case PIC_INDEX2: pic2Pb.setVisibility(View.VISIBLE);break;
                                    case PIC_INDEX3: pic3Pb.setVisibility(View.VISIBLE);break;
                                }
                            }

                        }).launch();    //启动压缩
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
        // Successful results also reach the parent handler after the slot handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //判断请求码
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限未授予时不继续操作
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // These are permission request codes, separate from the activity request codes: 0 for
        // storage, set in onActivityResult, and 1 for the camera, set by the action sheet.
        switch (requestCode) {
            case 0:
                // Repeats the compression and upload from onActivityResult, using the stored
                // tempPhotoUri and tempRequestCode.
                Luban.get(this)
                        .load(FileHandler.getFileByUri(tempPhotoUri, this))                     //传人要压缩的图片
                        .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                        .setCompressListener(new OnCompressListener() { //设置回调

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                int picIndex = tempRequestCode - (tempRequestCode % 10);

                                String fieldName = "imageModel" + picIndex;

                                // 上传附件
                                if (!futureIsExist(fieldName))
                                    addFutureToMap(fieldName, viewModel.uploadFile(file, picIndex));

                                switch (picIndex)
                                {
                                    case PIC_INDEX1: pic1Pb.setVisibility(View.VISIBLE);break;
                                    case PIC_INDEX2: pic2Pb.setVisibility(View.VISIBLE);break;
                                    case PIC_INDEX3: pic3Pb.setVisibility(View.VISIBLE);break;
                                }
                            }

                        }).launch();    //启动压缩
                break;
            // Starts the capture that was waiting for camera permission, for the slot kept in
            // tempPicIndex.
            case 1:
                // 拍照
                Intent cameraintent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
                startActivityForResult(cameraintent, tempPicIndex + PHOTO_REQUEST_TAKEPHOTO);
        }
    }
}
