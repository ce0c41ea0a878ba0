/*
 * Shows one business item passed in under the intent extra "business", with its reply thread, and
 * lets the user reply to it or delete it. onCreate runs initData, loadData, initView and setView
 * in that order. loadData starts the detail request and the reply-page request through the view
 * model. Each request is stored as a future under a callback key: "business", "replyPager",
 * "businessResult" or "isDeleted". refreshData then routes results by that key, and alertMessage
 * routes failures the same way. setView decides from the item's type, the logged-in user and item
 * flags whether the reply box, a 回复 button or a 删除 button appears.
 */
package com.cymeno.policeaffair.controller.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.common.NotificationCenter;
import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.adapter.ReplyAdapter;
import com.cymeno.policeaffair.controller.common.ImageBrowseActivity;
import com.cymeno.policeaffair.controller.common.UserDetailActivity;
import com.cymeno.policeaffair.controller.viewmodel.BusinessDetailViewModel;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Business;

import common.widget.ClearEditText;
import common.widget.DynamicHeightImageView;
import common.widget.TopTitleBar;
import common.widget.dialog.CustomizeDialog;
import common.widget.dialog.CustomizeDialog.CustomizeDialogListener;
import common.widget.xlistview.XListView;
import common.widget.xlistview.XListView.IXListViewListener;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Implements OnClickListener so the activity itself handles taps on the three attachment pictures.
 * refreshData attaches it to each picture only after that picture's image has finished loading.
 */
public class BusinessDetailActivity extends BaseFragmentActivity implements
        OnClickListener {
    private TopTitleBar topTitleBar;
    /**
     * Header block holding author, date, title and content. It is inflated with no parent and
     * added to the reply list as a header view, so it scrolls together with the replies.
     */
    private LinearLayout businessDetailView;
    private TextView authorTv;
    private TextView dateTv;
    private TextView titleTv;
    private TextView contentTv;
    /**
     * Pull-to-refresh list of replies. Both its refresh and load-more gestures go through
     * loadReplyData.
     */
    private XListView replyLv;
    /**
     * Row holding up to three attachment pictures. It is hidden for types that never show
     * attachments.
     */
    private LinearLayout attachmentLl;
    private DynamicHeightImageView pic1Iv;
    private DynamicHeightImageView pic2Iv;
    private DynamicHeightImageView pic3Iv;

    /***********评论**********/
    private LinearLayout replyLl;
    private ClearEditText replyEt;
    private TextView sendTv;

    /**
     * Built in initData on the same list object as viewModel.replyDataSource, so
     * notifyDataSetChanged redraws from whatever that list holds.
     */
    private ReplyAdapter replyAdapter;

    /**
     * Set only in alreadyBindBaseViewModel by casting the base view model, so every method below
     * needs that binding to have happened first.
     */
    private BusinessDetailViewModel viewModel;
    /**
     * Universal Image Loader settings shared by all attachment pictures. They show default_image
     * while loading, for an empty URI and on failure, cache in memory and on disk, and round
     * corners with a 15-pixel radius.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // initData dereferences viewModel, so alreadyBindBaseViewModel must already have run. It
        // also fills viewModel.business, which loadData, initView and setView all read, and
        // setView must follow initView because it uses the views that initView looks up.
        initData();
        loadData();
        initView();
        setView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // A ClassCastException is thrown here if the bound view model is not a
        // BusinessDetailViewModel.
        viewModel = (BusinessDetailViewModel) baseViewModel;
    }


    private void initData() {
        // The item arrives serialized from the opening screen. The same key is used again when
        // handing it on to ReplyActivity.
        Business business = (Business) getIntent().getSerializableExtra(
                "business");
        viewModel.business = business;
        viewModel.fileData();

        // A fresh list replaces any previous one before the adapter is built, so the adapter and
        // the view model start out sharing this exact object.
        viewModel.replyDataSource = new ArrayList<>();
        replyAdapter = new ReplyAdapter(this, viewModel.replyDataSource);

        // Set to "0" before any request is made.
        viewModel.sfnm="0";

        // 显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(15)).build();
    }

    private void loadData() {
        // The two requests run independently. The detail result arrives under "business" and the
        // first reply page under "replyPager". Passing true shows the progress indicator.
        viewModel.getBusinessDetail();
        loadReplyData(true, false);
    }

    private void initView() {
        topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setTitle(viewModel.pageTitle);

        // A null parent means the layout's root layout params are not applied until the list
        // attaches this view as a header.
        businessDetailView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.view_business_detail, null);
        authorTv = (TextView) businessDetailView.findViewById(R.id.tv_author);
        authorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the author does nothing when nobody is logged in. Otherwise the item's
                // sjhm and sfnm are passed to UserDetailActivity.
                if (UserCenter.instance().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sjhm", viewModel.business.sjhm);
                    bundle.putString("sfnm",viewModel.business.sfnm);
                    Route.nextController(BusinessDetailActivity.this,
                            UserDetailActivity.class, bundle);
                }
            }
        });
        dateTv = (TextView) businessDetailView.findViewById(R.id.tv_date);
        titleTv = (TextView) businessDetailView.findViewById(R.id.tv_title);
        contentTv = (TextView) businessDetailView.findViewById(R.id.tv_content);

        replyLl = (LinearLayout) findViewById(R.id.ll_reply);
        sendTv = (TextView) findViewById(R.id.tv_send);
        // Starts disabled; the TextWatcher below enables it only while the reply box holds at
        // least one character.
        sendTv.setEnabled(false);
        sendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String callback = "businessResult";
                // While a "businessResult" future is still pending, further taps are ignored, so
                // one reply cannot be posted twice by double-tapping.
                if (!futureIsExist(callback)) {
                    addFutureToMap(callback, viewModel.businessReply(replyEt.getText().toString()));
                }
            }
        });

        replyEt = (ClearEditText) findViewById(R.id.et_reply);
        replyEt.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box, as refreshData does after a successful send, disables the
                // button again.
                sendTv.setEnabled(s.length() > 0);
            }
        });

        replyLv = (XListView) findViewById(R.id.lv_reply);
        // The header takes list position 0, so reply rows start at position 1. That is why the
        // item click handler compares position - 1 with the list size.
        replyLv.addHeaderView(businessDetailView);
        replyLv.setAdapter(replyAdapter);
        replyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position - 1 == viewModel.replyDataSource.size()) {
                }
            }
        });
        replyLv.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for the first page again (isLoadMore false).
                loadReplyData(true, false);
            }

            @Override
            public void onLoadMore() {
                // Load-more also passes isRefresh true, so the progress indicator shows for paging
                // as well.
                loadReplyData(true, true);
            }
        });

        attachmentLl = (LinearLayout) findViewById(R.id.ll_attachment);
        pic1Iv = (DynamicHeightImageView) findViewById(R.id.iv_pic1);
        // All three pictures use the same height ratio. FIT_XY stretches each bitmap to fill its
        // view regardless of aspect ratio.
        pic1Iv.setHeightRatio(0.6736842f);
        pic1Iv.setScaleType(ScaleType.FIT_XY);

        pic2Iv = (DynamicHeightImageView) findViewById(R.id.iv_pic2);
        pic2Iv.setHeightRatio(0.6736842f);
        pic2Iv.setScaleType(ScaleType.FIT_XY);

        pic3Iv = (DynamicHeightImageView) findViewById(R.id.iv_pic3);
        pic3Iv.setHeightRatio(0.6736842f);
        pic3Iv.setScaleType(ScaleType.FIT_XY);
    }

    private void setView() {
        // Reads the item exactly as it came from the intent; the fetched detail is applied later
        // in refreshData.
        Business business = viewModel.business;
        String type = business.ywlxdm;
        // Which reply controls show depends on ywlxdm, and a null type throws here. BusinessTypeAlarm has no
        // reply box. BusinessTypeInvestigate gets a title-bar 回复 button that opens ReplyActivity with request code
        // BUSINESS_REPLY_ADD_SUCCESS, in place of the box.
        if (type.equals(CommonConst.BusinessTypeAlarm)) {
            replyLl.setVisibility(View.GONE);
        } else if (type.equals(CommonConst.BusinessTypeInvestigate)) {
            // Turns the title bar's right view into a wrap-content button styled with
            // shape_white_btn and the theme color. The same styling is repeated in two later
            // branches.
            TextView rightTv = topTitleBar.getRightView();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightTv
                    .getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rightTv.setLayoutParams(layoutParams);
            rightTv.setText("回复");
            rightTv.setTextColor(getResources().getColor(R.color.theme_color));
            Drawable drawable = getResources().getDrawable(
                    R.drawable.shape_white_btn);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            rightTv.setBackground(drawable);
            topTitleBar.setRightViewOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("business", viewModel.business);
                    Route.nextController(BusinessDetailActivity.this,
                            ReplyActivity.class,
                            CommonConst.BUSINESS_REPLY_ADD_SUCCESS, bundle);
                }
            });
            replyLl.setVisibility(View.GONE);
        } else if (type.equals(CommonConst.BusinessTypeInformation)) {
            // For BusinessTypeInformation, only a logged-in user whose yhlx equals UserTypePolice
            // gets the 回复 button. The inline reply box is hidden for every user.
            if (UserCenter.instance().isLogin()
                    && UserCenter.instance().getUser().yhlx.equals(CommonConst.UserTypePolice)) {
                TextView rightTv = topTitleBar.getRightView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightTv
                        .getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                rightTv.setLayoutParams(layoutParams);
                rightTv.setText("回复");
                rightTv.setTextColor(getResources().getColor(
                        R.color.theme_color));
                Drawable drawable = getResources().getDrawable(
                        R.drawable.shape_white_btn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                rightTv.setBackground(drawable);
                topTitleBar.setRightViewOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("business", viewModel.business);
                        Route.nextController(BusinessDetailActivity.this,
                                ReplyActivity.class,
                                CommonConst.BUSINESS_REPLY_ADD_SUCCESS, bundle);
                    }
                });
            }
            replyLl.setVisibility(View.GONE);
        } else {
            // For any other type, a logged-in user of UserTypeNormal loses the reply box, while
            // logged-out users and other user types keep it.
            if (UserCenter.instance().isLogin()
                    && UserCenter.instance().getUser().yhlx.equals(CommonConst.UserTypeNormal)) {
                replyLl.setVisibility(View.GONE);
            }
        }

        // This runs after the type branch and overrides it: the author sees neither the reply box
        // nor a reply button. The right view comes back as a 删除 button only while hfs is 0, the
        // user type is 1 and the type is BusinessTypeInformation, BusinessTypeConsult or BusinessTypeSuggestions.
        if (UserCenter.instance().isLogin()
                && business.userId == UserCenter.instance().getUser().userId) {
            replyLl.setVisibility(View.GONE);

            // Hidden first, so the right view reappears below only when the delete conditions
            // hold.
            topTitleBar.getRightView().setVisibility(View.GONE);
            if (business.hfs
                    == 0 &&UserCenter.instance().getUser()
                        .getUserType() == 1&& (type.equals(CommonConst.BusinessTypeInformation) || type.equals(CommonConst.BusinessTypeConsult) || type
                    .equals(CommonConst.BusinessTypeSuggestions))) {
                TextView rightTv = topTitleBar.getRightView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightTv
                        .getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                rightTv.setLayoutParams(layoutParams);
                rightTv.setText("删除");
                rightTv.setTextColor(getResources()
                        .getColor(R.color.theme_color));
                Drawable drawable = getResources().getDrawable(
                        R.drawable.shape_white_btn);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                rightTv.setBackground(drawable);
                topTitleBar.setRightViewOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();
                    }
                });
                topTitleBar.getRightView().setVisibility(View.VISIBLE);
            }
        }

        // An sftt of "0" hides both the reply box and the right button, overriding every earlier
        // branch.
        if (business.sftt.equals("0")) {
            replyLl.setVisibility(View.GONE);
            topTitleBar.getRightView().setVisibility(View.GONE);
        }

        // BusinessTypeConsult, BusinessTypeSuggestions and BusinessTypeAlarm never show attachments. Otherwise only the first three entries are
        // shown, one per image view; later entries and entries with an empty photourl are skipped.
        if (type.equals(CommonConst.BusinessTypeConsult) || type.equals(CommonConst.BusinessTypeSuggestions) || type.equals(CommonConst.BusinessTypeAlarm)) {
            attachmentLl.setVisibility(View.GONE);
        } else {
            if (business != null && business.attachmentList != null
                    && business.attachmentList.size() > 0) {
                attachmentLl.setVisibility(View.VISIBLE);
                // Example: with four attachments whose second has an empty photourl, pic1Iv shows
                // entry 0, pic2Iv keeps its previous image, pic3Iv shows entry 2, and entry 3
                // matches no case.
                for (int i = 0; i < business.attachmentList.size(); i++) {
                    Attachment attachment = business.attachmentList.get(i);
                    if (!TextUtils.isEmpty(attachment.photourl)) {
                        switch (i) {
                            case 0:
                                ImageLoader.getInstance().displayImage(attachment.photourl,
                                        pic1Iv, options);
                                break;

                            case 1:
                                ImageLoader.getInstance().displayImage(attachment.photourl,
                                        pic2Iv, options);
                                break;

                            case 2:
                                ImageLoader.getInstance().displayImage(attachment.photourl,
                                        pic3Iv, options);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirms deletion with 确定 and 返回 buttons. Only the positive button starts the delete
     * request; both other buttons just dismiss the dialog.
     */
    private void showDeleteDialog() {
        CustomizeDialog dialog = new CustomizeDialog(this,
                new CustomizeDialogListener() {

                    @Override
                    public void onNeutralClick(CustomizeDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(CustomizeDialog dialog) {
                        String callback = "isDeleted";
                        // A pending "isDeleted" future blocks a second delete. The dialog is
                        // dismissed either way.
                        if (!futureIsExist(callback)) {
                            showProgress();
                            // The progress indicator stays up until refreshData or alertMessage
                            // receives "isDeleted" and calls dismissProgress.
                            addFutureToMap(callback, viewModel.deleteBusiness());
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(CustomizeDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onInitDown(int tag, CustomizeDialog dialog) {

                    }
                }, 1);
        // The dialog is shown before its texts and content view are set; the title, both button
        // labels and the message are all filled in after showDialog.
        dialog.showDialog(0, 0);
        dialog.setTitleText("提示");
        dialog.setNegativeText("返回");
        dialog.setPositiveText("确定");
        TextView contenttv = new TextView(this);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these margins are not scaled by screen density.
        // setTextSize(16) below is in scaled pixels.
        params.setMargins(10, 120, 10, 120);
        contenttv.setGravity(Gravity.CENTER);
        contenttv.setLayoutParams(params);
        contenttv.setTextColor((getResources().getColorStateList(R.color.gray_04)));
        contenttv.setTextSize(16);
        contenttv.setText("确定要删除该条内容吗？");
        dialog.addContentView(contenttv);
    }

    /**
     * 加载回复数据数据
     *
     * @param isRefresh  是否显示加载框
     * @param isLoadMore 是不是加载更多
     */
    public void loadReplyData(boolean isRefresh, boolean isLoadMore) {
        // Only one reply-page request may be pending. A refresh or load-more gesture made while
        // one is running is dropped, and the list's indicators are stopped when that earlier
        // request finishes.
        String replyPager = "replyPager";
        if (!futureIsExist(replyPager)) {
            if (isRefresh) {
                // isRefresh only controls the progress indicator. Whether the next page or the
                // first page is fetched is decided by isLoadMore inside the view model.
                showProgress();
            }
            addFutureToMap(replyPager, viewModel.getBusinessReplyList(isLoadMore));
        }
    }


    /**
     * Opens ImageBrowseActivity on the whole attachment list at the given index. It does so only
     * when that index exists and its photourl is non-empty, and otherwise does nothing.
     */
    private void showLargeView(ImageView view,
                               ArrayList<Attachment> attachments, int index) {
        if (attachments.size() > index) {
            String url = attachments.get(index).photourl;
            if (!TextUtils.isEmpty(url)) {

                Intent intent = new Intent(this,
                        ImageBrowseActivity.class);
                intent.putExtra("images", attachments);
                intent.putExtra("position", index);

                int[] location = new int[2];
                // Sends the tapped view's on-screen position and its current size, so the browser
                // knows where the picture sits on the screen.
                view.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", view.getWidth());
                intent.putExtra("height", view.getHeight());
                startActivity(intent);
                // Passing 0 for both animations turns off the default window transition for this
                // launch.
                overridePendingTransition(0, 0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each picture is bound to a fixed attachment index. The size check keeps a tap on a
        // picture without a matching entry from reaching showLargeView.
        switch (v.getId()) {
            case R.id.iv_pic1:
                if (viewModel.business.attachmentList != null
                        && viewModel.business.attachmentList.size() > 0) {
                    showLargeView(pic1Iv,
                            viewModel.business.attachmentList, 0);
                }
                break;
            case R.id.iv_pic2:
                if (viewModel.business.attachmentList != null
                        && viewModel.business.attachmentList.size() > 1) {
                    showLargeView(pic2Iv,
                            viewModel.business.attachmentList, 1);
                }
                break;
            case R.id.iv_pic3:
                if (viewModel.business.attachmentList != null
                        && viewModel.business.attachmentList.size() > 2) {
                    showLargeView(pic3Iv,
                            viewModel.business.attachmentList, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshData(String callback) {
        super.refreshData(callback);
        // Any finished request dismisses the progress indicator, whichever key it carries.
        dismissProgress();
        switch (callback) {
            case "business":
                Business business = viewModel.business;
                // The header fields are looked up again on the activity's own view tree, and the
                // results replace the references found on the header in initView.
                authorTv = (TextView) findViewById(R.id.tv_author);
                // Only BusinessTypeInvestigate reads as 发起; every other type reads 提供.
                if (business.ywlxdm.equals(CommonConst.BusinessTypeInvestigate)) {
                    authorTv.setText(business.xm + " 发起");
                } else {
                    authorTv.setText(business.xm + " 提供");
                }
                dateTv = (TextView) findViewById(R.id.tv_date);
                // If cjsj cannot be parsed, the stack trace is printed and the date line is left
                // blank.
                String date = "";
                try {
                    date = DateUtil.formatStringFrom14String(business.cjsj,
                            "yyyy-MM-dd HH:mm");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateTv.setText(date);
                titleTv = (TextView) findViewById(R.id.tv_title);
                titleTv.setText(business.bt);
                contentTv = (TextView) findViewById(R.id.tv_content);
                contentTv.setText(business.nr);

                String type = business.ywlxdm;

                // Repeats setView's attachment rules for the freshly fetched item. Here each
                // picture also gets a loading listener.
                if (type.equals(CommonConst.BusinessTypeConsult) || type.equals(CommonConst.BusinessTypeSuggestions)
                        || type.equals(CommonConst.BusinessTypeAlarm)) {
                    attachmentLl.setVisibility(View.GONE);
                } else {
                    if (business != null && business.attachmentList != null
                            && business.attachmentList.size() > 0) {
                        attachmentLl.setVisibility(View.VISIBLE);
                        for (int i = 0; i < business.attachmentList.size(); i++) {
                            Attachment attachment = business.attachmentList.get(i);
                            if (!TextUtils.isEmpty(attachment.photourl)) {
                                switch (i) {
                                    case 0:
                                        ImageLoader.getInstance().displayImage(attachment.photourl,
                                                pic1Iv, options,
                                                new ImageLoadingListener() {

                                                    @Override
                                                    public void onLoadingStarted(
                                                            String imageUri, View view) {

                                                    }

                                                    @Override
                                                    public void onLoadingFailed(
                                                            String imageUri, View view, FailReason failReason) {

                                                    }

                                                    @Override
                                                    public void onLoadingComplete(
                                                            String imageUri, View view, Bitmap loadedImage) {
                                                        // The tap handler is attached only once this picture
                                                        // has loaded. A picture still loading or whose load
                                                        // failed does not respond to taps.
                                                        pic1Iv.setOnClickListener(BusinessDetailActivity.this);
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(
                                                            String imageUri, View view) {

                                                    }
                                                });
                                        break;
                                    case 1:
                                        ImageLoader.getInstance().displayImage(attachment.photourl,
                                                pic2Iv, options,
                                                new ImageLoadingListener() {

                                                    @Override
                                                    public void onLoadingStarted(
                                                            String imageUri, View view) {

                                                    }

                                                    @Override
                                                    public void onLoadingFailed(
                                                            String imageUri, View view,
                                                            FailReason failReason) {

                                                    }

                                                    @Override
                                                    public void onLoadingComplete(
                                                            String imageUri, View view, Bitmap loadedImage) {
                                                        pic2Iv.setOnClickListener(BusinessDetailActivity.this);
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(
                                                            String imageUri, View view) {

                                                    }
                                                });
                                        break;
                                    case 2:
                                        ImageLoader.getInstance().displayImage(attachment.photourl,
                                                pic3Iv, options,
                                                new ImageLoadingListener() {

                                                    @Override
                                                    public void onLoadingStarted(
                                                            String imageUri, View view) {

                                                    }

                                                    @Override
                                                    public void onLoadingFailed(
                                                            String imageUri, View view,
                                                            FailReason failReason) {

                                                    }

                                                    @Override
                                                    public void onLoadingComplete(
                                                            String imageUri, View view, Bitmap loadedImage) {
                                                        pic3Iv.setOnClickListener(BusinessDetailActivity.this);
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(
                                                            String imageUri, View view) {

                                                    }
                                                });
                                        break;
                                }
                            }
                        }
                    }
                }
                break;
            case "replyPager":
                // Both indicators are stopped, because this key answers refresh and load-more
                // alike.
                replyLv.stopLoadMore();
                replyLv.stopRefresh();
               // With no pager returned, neither the page number nor the list is updated.
               if (viewModel.replyPager != null){
                    replyLv.setPage(viewModel.replyPager.page);
                    replyAdapter.notifyDataSetChanged();
                }
                break;
            case "businessResult":
                // Clearing the text also disables the send button through the TextWatcher. The
                // first reply page is then reloaded so the new reply appears.
                replyEt.clearFocus();
                replyEt.setText("");
                loadReplyData(true, false);
                // Posts "Reply" with no payload through NotificationCenter for any observers
                // registered under that name.
                NotificationCenter.defaultCenter().postNotification("Reply", null);
                break;
            case "isDeleted":
                // BUSINESS_DELETE_SUCCESS tells the opening screen that the item was deleted.
                setResult(CommonConst.BUSINESS_DELETE_SUCCESS);
                // The detail screen closes right after reporting the deletion.
                finish();
                break;
        }
    }

    @Override
    public void alertMessage(String callback, int status, String errorMsg) {
        super.alertMessage(callback, status, errorMsg);
        // Failures dismiss the progress indicator just as successes do, so it never stays up after
        // an error.
        dismissProgress();
        if (callback.equals("replyPager")) {
            // Without these calls a failed page load would leave the list stuck showing its
            // refresh or load-more indicator.
            replyLv.stopLoadMore();
            replyLv.stopRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested, not requestCode, so any child screen returning BUSINESS_REPLY_ADD_SUCCESS reloads
        // the first reply page.
        if (resultCode == CommonConst.BUSINESS_REPLY_ADD_SUCCESS) {
            loadReplyData(true, false);
        }
    }
}
