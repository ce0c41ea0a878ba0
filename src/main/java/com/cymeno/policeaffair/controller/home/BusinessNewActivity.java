/*
 * Lets the user file a new business item of the type given by the "ywlxdm" extra, with a title,
 * content, a provider on/off flag and up to three pictures. Each picture slot has a code (10, 20
 * or 30), and that code is added to each request code, so onActivityResult gets the action back
 * with requestCode % 10 and the slot with requestCode - requestCode % 10. A returned camera or
 * gallery image is compressed with Luban and uploaded through the view model under the key
 * "imageModel" plus the slot. refreshData or alertMessage then hides that slot's progress bar.
 * Commit sends the title and content under the key "businessNewResult". Camera and storage
 * permission requests use codes 1 and 0, and onRequestPermissionsResult resumes the waiting step
 * from the values saved in tempPicIndex, tempPhotoUri and tempRequestCode.
 */
package com.cymeno.policeaffair.controller.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvinix.framework.util.DateUtil;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.controller.viewmodel.BusinessNewViewModel;
import com.cymeno.policeaffair.util.FileHandler;

import common.widget.ClearEditText;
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

public class BusinessNewActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TopTitleBar topTitleBar;
    private ClearEditText titleEt;
    private EditText contentEt;
    private TextView dateTv;
    private DynamicHeightImageView pic1Iv, pic2Iv, pic3Iv;
    private ProgressBar pic1Pb, pic2Pb, pic3Pb;
    private LinearLayout attachmentLl;
    private ImageView providerSwitch;
    private LinearLayout providerLl;
    private Button commitBtn, cancelBtn;

    /**
     * The name is fixed when the activity object is built, so every photo taken in one instance of
     * this activity is written to the same file on external storage, overwriting the previous one.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /**
     * These action codes stay below 10 and are added to a slot code, so gallery (2) on the second
     * slot gives request code 22.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Slot codes are multiples of 10 so that the action code always fits in the last digit.
     */
    private static final int PIC_INDEX1 = 10;
    private static final int PIC_INDEX2 = 20;
    private static final int PIC_INDEX3 = 30;
    /**
     * Saved together with tempRequestCode before a storage permission request, so compression can
     * resume with them once permission is granted.
     */
    private Uri tempPhotoUri;
    /**
     * Set by showActionSheet and read again when the camera is started after the camera permission
     * is granted.
     */
    private Integer tempPicIndex;
    private Integer tempRequestCode;

    private DisplayImageOptions options;

    private BusinessNewViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);

        // initData sets viewModel.ywlxdm and calls fileData before initView reads
        // viewModel.pageTitle, and setView needs the views that initView finds, so this order
        // matters.
        initData();
        initView();
        setView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // initData dereferences viewModel, so this binding must already have run by then, or
        // initData fails on a null field.
        viewModel = (BusinessNewViewModel)baseViewModel;
    }

    private void initData() {
        Intent intent = getIntent();
        // With no extra the type defaults to BusinessTypeConsult, which hides the attachment section in setView.
        if (intent.hasExtra("ywlxdm")) {
            viewModel.ywlxdm = intent.getStringExtra("ywlxdm");
        } else {
            viewModel.ywlxdm = CommonConst.BusinessTypeConsult;
        }

        viewModel.fileData();

        // Each creation of the page starts with an empty attachment list.
        viewModel.attachmentList = new ArrayList<>();

        // Uploaded pictures show a default image while loading, for an empty URL and on failure,
        // are cached in memory and on disk, and are drawn with rounded corners of radius 15.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(15)).build();
    }

    private void initView() {
        topTitleBar = (TopTitleBar)findViewById(R.id.top_title_layout);
        topTitleBar.setTitle(viewModel.pageTitle);

        titleEt = (ClearEditText)findViewById(R.id.et_title);
        contentEt = (EditText)findViewById(R.id.et_content);

        dateTv = (TextView)findViewById(R.id.tv_date);

        attachmentLl = (LinearLayout)findViewById(R.id.ll_attachment);
        pic1Iv = (DynamicHeightImageView)findViewById(R.id.iv_pic1);
        pic1Iv.setHeightRatio(0.6736842f);
        // FIT_XY stretches each picture to fill its slot exactly, ignoring its own aspect ratio.
        // All three slots get the same ratio and scale type.
        pic1Iv.setScaleType(ImageView.ScaleType.FIT_XY);
        pic2Iv = (DynamicHeightImageView)findViewById(R.id.iv_pic2);
        pic2Iv.setHeightRatio(0.6736842f);
        pic2Iv.setScaleType(ImageView.ScaleType.FIT_XY);
        pic3Iv = (DynamicHeightImageView)findViewById(R.id.iv_pic3);
        pic3Iv.setHeightRatio(0.6736842f);
        pic3Iv.setScaleType(ImageView.ScaleType.FIT_XY);

        pic1Pb = (ProgressBar) findViewById(R.id.pb_pic1);
        pic2Pb = (ProgressBar) findViewById(R.id.pb_pic2);
        pic3Pb = (ProgressBar) findViewById(R.id.pb_pic3);

        pic1Iv.setOnClickListener(this);
        pic2Iv.setOnClickListener(this);
        pic3Iv.setOnClickListener(this);

        providerLl = (LinearLayout)findViewById(R.id.ll_provider);
        providerSwitch = (ImageView)findViewById(R.id.provider_switch);
        providerSwitch.setOnClickListener(this);

        commitBtn = (Button)findViewById(R.id.btn_commit);
        cancelBtn = (Button)findViewById(R.id.btn_cancel);
        commitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    private void setView() {
        // Shows the current day as formatted by DateUtil.stringFromDay.
        dateTv.setText(DateUtil.stringFromDay(new Date()));

        // BusinessTypeConsult, BusinessTypeSuggestions and BusinessTypeAlarm take no pictures.
        // BusinessTypeInvestigate and BusinessTypeAlarm hide the provider row.
        if (viewModel.ywlxdm.equals(CommonConst.BusinessTypeConsult) || viewModel.ywlxdm.equals(CommonConst.BusinessTypeSuggestions) || viewModel.ywlxdm.equals(CommonConst.BusinessTypeAlarm)) {
            attachmentLl.setVisibility(View.GONE);
        }

        if (viewModel.ywlxdm.equals(CommonConst.BusinessTypeInvestigate) || viewModel.ywlxdm.equals(CommonConst.BusinessTypeAlarm)) {
            providerLl.setVisibility(View.GONE);
        }

        // Runs the provider_switch branch of onClick once, so the starting flag from fileData is
        // flipped and the matching switch image is drawn. For example, "0" becomes "1" and
        // switch_on is shown.
        providerSwitch.callOnClick();
    }

    private void showActionSheet(int picIndex) {
        // Kept in a field because both the menu listener and a later camera permission grant need
        // the slot.
        tempPicIndex = picIndex;
        final IOSActionSheet actionSheet = new IOSActionSheet(this,
                null,
                "取消",
                null,
                new ArrayList<String>(){{
                    add("拍照");
                    add("相册");
                }});
        actionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                switch (position) {
                    case 0:
                        // With permission, the capture writes into tempFile under request code
                        // slot + 1, for example 11 for the first slot. Without it, CAMERA is
                        // requested with code 1, and onRequestPermissionsResult then starts the
                        // same capture.
                        if (PoliceAffairApplication.checkPermission(BusinessNewActivity.this, Manifest.permission.CAMERA)) {
                            Intent cameraintent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));
                            startActivityForResult(cameraintent, tempPicIndex + PHOTO_REQUEST_TAKEPHOTO);
                        } else {
                            ActivityCompat.requestPermissions(
                                    BusinessNewActivity.this,
                                    new String[] {Manifest.permission.CAMERA},
                                    1);
                        }
                        break;

                    case 1:
                        // The gallery path checks no permission. Its result comes back under slot
                        // + 2, for example 32, with the chosen image's URI in the result data.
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
                // Any value other than "0", not only "1", is switched to "0".
                if (viewModel.sfnm.equals("0")) /*关闭状态到打开状态*/{
                    viewModel.sfnm = "1";
                    providerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                } else /*打开状态到关闭状态*/ {
                    viewModel.sfnm = "0";
                    providerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                }
                break;

            case R.id.btn_commit:
                // The title is checked before the content, so at most one toast shows per tap.
                if (TextUtils.isEmpty(titleEt.getText().toString())) {
                    ToastUtil.show(this, "请输入标题");
                } else if (TextUtils.isEmpty(contentEt.getText().toString())) {
                    ToastUtil.show(this, "请输入内容");
                } else {
                    String fieldName = "businessNewResult";
                    // While a request under this key is still pending, further taps send nothing
                    // and show no progress.
                    if (!futureIsExist(fieldName)) {
                        showProgress();
                        String bt = titleEt.getText().toString();
                        String nr = contentEt.getText().toString();
                        addFutureToMap(fieldName, viewModel.businessNew(bt, nr));
                    }
                }
                break;

            case R.id.btn_cancel:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        // Progress is dismissed for every key, including picture uploads.
        dismissProgress();

        // The keys are "businessNewResult" and "imageModel" joined with a slot code, matching the
        // names used in onClick and in the compress callbacks.
        if (fieldName.equals("businessNewResult")) {
            // The caller receives BUSINESS_ADD_SUCCESS once the item is created.
            setResult(CommonConst.BUSINESS_ADD_SUCCESS);
            finish();
        } else if (fieldName.equals("imageModel" + PIC_INDEX1)) {
            pic1Pb.setVisibility(View.GONE);
            // The upload result for each slot is held in its own view model field, and its httpUrl
            // is loaded into that slot with the rounded options.
            ImageLoader.getInstance().displayImage(viewModel.imageModel10.httpUrl, pic1Iv, options);
        } else if (fieldName.equals("imageModel" + PIC_INDEX2)) {
            pic2Pb.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(viewModel.imageModel20.httpUrl, pic2Iv, options);
        } else if (fieldName.equals("imageModel" + PIC_INDEX3)) {
            pic3Pb.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(viewModel.imageModel30.httpUrl, pic3Iv, options);
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();

        // On failure only the slot's progress bar is hidden. The slot keeps whatever image it
        // showed before.
        if (fieldName.equals("imageModel10")) {
            pic1Pb.setVisibility(View.GONE);
        } else if (fieldName.equals("imageModel20")) {
            pic2Pb.setVisibility(View.GONE);
        } else if (fieldName.equals("imageModel30")) {
            pic3Pb.setVisibility(View.GONE);
        }
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes make IMG literal text, so the name is IMG, an underscore and the time digits,
        // with ".png" added after.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    /**
     * 剪切图片
     */
    private void startPhotoZoom(Uri uri, int picIndex) {
        // The request code slot + PHOTO_REQUEST_CUT sends the result to the PHOTO_REQUEST_CUT case, which
        // subtracts PHOTO_REQUEST_CUT to recover the slot.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop result arrives under slot + 3, for example 13 for the first slot.
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置为1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data为true时，会直接返回bitmap数据
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        // The result comes back to the PHOTO_REQUEST_CUT case of onActivityResult.
        startActivityForResult(intent, picIndex + PHOTO_REQUEST_CUT);
    }

    /**
     * 自定义保存Bitmap的方法
     */
    private File saveBitMap2Activity(Bitmap bitmap) {
        FileHandler fileHandler = new FileHandler(this);
        // 设置文件名的规则
        String timeTmp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // 创建存储文件
        File file = fileHandler.createEmptyFileToImageDirectory(timeTmp);

        // Write errors are only printed, and the file is still returned.
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // Stored as JPEG at quality 30, whatever the size of the source bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);

            outputStream.flush();
            outputStream.close();

            LogUtil.i("saveBitMap2Activity", "图片保存成功了！");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 保存裁剪后的bitmap并显示对应的进度条，picIndex为图片序号 10, 20, 30
     */
    private void sentPicToNext(Intent picdata, int picIndex) {
        // 取出压缩后的bitmap
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The bitmap comes from the "data" extra, which the crop intent asked for with
            // return-data.
            Bitmap photo = bundle.getParcelable("data");

            // 保存到本地
            saveBitMap2Activity(photo);
            // The shown bar is hidden again by refreshData or alertMessage when a result arrives
            // under "imageModel" plus this slot.
            switch (picIndex) {
                case PIC_INDEX1:
                    pic1Pb.setVisibility(View.VISIBLE);
                    break;
                case PIC_INDEX2:
                    pic2Pb.setVisibility(View.VISIBLE);
                    break;
                case PIC_INDEX3:
                    pic3Pb.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 有数据返回时
        Uri photoUri = null;
        // Cancelled or failed results skip all handling here and only reach super.
        if (resultCode == RESULT_OK) {
            // For example, 22 % 10 = 2 selects the gallery case.
            switch (requestCode % 10) {
                case PHOTO_REQUEST_TAKEPHOTO:// 拍照
                    // The camera result data is not used, because EXTRA_OUTPUT already told the
                    // camera to write into tempFile.
                    photoUri = Uri.fromFile(tempFile);
                    break;
                case PHOTO_REQUEST_GALLERY:// 从相册中选择
                    if (data != null)
                        photoUri = data.getData();
                    break;
                case PHOTO_REQUEST_CUT: // 保存剪裁后的图片
                    if (data != null)
                        sentPicToNext(data, requestCode - PHOTO_REQUEST_CUT);
                    break;
            }

            // Only the camera and gallery cases set a URI, so a crop result never reaches
            // compression.
            if (photoUri != null) {
                tempRequestCode = requestCode;
                tempPhotoUri = photoUri;
                // Without storage permission the URI and request code are saved and the permission
                // is requested with code 0.
                if (PoliceAffairApplication.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The image is compressed at THIRD_GEAR first, and only the compressed file is
                    // uploaded.
                    Luban.get(this)
                            .load(FileHandler.getFileByUri(photoUri, this))     //传人要压缩的图片
                            .putGear(Luban.THIRD_GEAR)      //设定压缩档次，三挡
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onSuccess(File file) {
                                    // The slot comes from this result's request code, so a later
                                    // pick cannot move it. For example, 22 - 22 % 10 = 20.
                                    int index = requestCode - requestCode%10;
                                    String fieldName = "imageModel" + index;
                                    // If an upload for this slot is still pending, the new file is
                                    // dropped, but the slot's progress bar is still shown.
                                    if (!futureIsExist(fieldName)) {
                                        addFutureToMap(fieldName, viewModel.uploadFile(file, index));
                                    }
                                    switch (index) {
                                        case PIC_INDEX1:
                                            pic1Pb.setVisibility(View.VISIBLE);
                                            break;
                                        case PIC_INDEX2:
                                            pic2Pb.setVisibility(View.VISIBLE);
                                            break;
                                        case PIC_INDEX3:
                                            pic3Pb.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                }
                            }).launch(); //启动压缩
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                }
            }
        }
        // super receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 用户拒绝授权时不继续
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Repeats the compression and upload from onActivityResult using the URI and
                // request code saved before the request.
                Luban.get(this)
                        .load(FileHandler.getFileByUri(tempPhotoUri, this))     //传人要压缩的图片
                        .putGear(Luban.THIRD_GEAR)      //设定压缩档次，三挡
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onSuccess(File file) {
                                // For example, a saved request code of 31 gives 31 - 1 = 30, the
                                // third slot.
                                int index = tempRequestCode - tempRequestCode%10;
                                String fieldName = "imageModel" + index;
                                if (!futureIsExist(fieldName)) {
                                    addFutureToMap(fieldName, viewModel.uploadFile(file, index));
                                }
                                switch (index) {
                                    case PIC_INDEX1:
                                        pic1Pb.setVisibility(View.VISIBLE);
                                        break;
                                    case PIC_INDEX2:
                                        pic2Pb.setVisibility(View.VISIBLE);
                                        break;
                                    case PIC_INDEX3:
                                        pic3Pb.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }).launch(); //启动压缩
                break;
            case 1:
                // Restarts the capture that was blocked, using the slot saved by showActionSheet.
                Intent cameraintent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
                startActivityForResult(cameraintent, tempPicIndex + PHOTO_REQUEST_TAKEPHOTO);
                break;
            default:
                break;
        }
    }
}
