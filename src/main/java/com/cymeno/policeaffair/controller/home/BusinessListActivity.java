/*
 * Shows a searchable, pageable list of Business entries for one business type, backed by a
 * BusinessListViewModel, and lets the user open or delete entries. onCreate fills the view model
 * and adapter (initData), builds the views (initView), then starts the first load. loadData stores
 * a "pager" future, and the base class reports back through refreshData or alertMessage under that
 * field name, which stop the XListView spinners and redraw the list. A confirmed delete stores an
 * "isDeleted" future whose success reloads the list. A "Reply" notification and a child page
 * finishing with an add or delete result also reload it.
 */
package com.cymeno.policeaffair.controller.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.common.NotificationCenter;
import com.lorvinix.framework.common.NotificationListener;
import com.lorvinix.framework.route.Route;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.adapter.ListViewAdapter;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;
import com.cymeno.policeaffair.controller.viewmodel.BusinessListViewModel;
import com.cymeno.policeaffair.service.models.Business;

import common.widget.ClearEditText;
import common.widget.TopTitleBar;
import common.widget.dialog.CustomizeDialog;
import common.widget.xlistview.XListView;

import java.util.ArrayList;

/**
 * 类描述：诉求列表
 * 类名称：BusinessListActivity
 */
@SuppressWarnings({"ConstantConditions", "deprecation"})
public class BusinessListActivity extends BaseFragmentActivity {

    // Holds the right-hand add button, which initView sets up only for some user and business-type
    // pairs.
    private TopTitleBar topTitleBar;
    // 搜索关键字
    private ClearEditText keywordEt;
    private TextView searchTv;
    // 列表填充器
    private ListViewAdapter listAdapter;
    private XListView listView;

    private BusinessListViewModel viewModel;
    // Kept in a field so onDestroy can unregister the same instance it registered.
    private NotificationListener replyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Must come before initView, which reads ywlxdm, pageTitle, buttonTitle and the adapter
        // that initData prepares. initData also needs viewModel, which only
        // alreadyBindBaseViewModel assigns.
        initData();
        initView();
        // 加载列表
        loadData(true, false);
        // 监听回复成功
        NotificationCenter.defaultCenter().addObserver(replyListener = new NotificationListener() {
            @Override
            public void onNotificationReceived(NotificationCenter.Notification notification) {
                // Reloads quietly (no progress overlay) from the first page rather than appending.
                // Like any loadData call, it is dropped if a "pager" request is still pending.
                loadData(false, false);
            }
        }, "Reply", null);
    }

    @Override
    protected void onDestroy() {
        // Without this the notification center keeps calling loadData on this activity after it is
        // gone.
        NotificationCenter.defaultCenter().removeObserver(replyListener);
        super.onDestroy();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();

        // The base class must have bound a BusinessListViewModel, or this cast throws
        // ClassCastException.
        viewModel = ((BusinessListViewModel) baseViewModel);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // This same list instance goes to the adapter next. notifyDataSetChanged in refreshData
        // redraws from whatever viewModel.datasource holds.
        viewModel.datasource = new ArrayList<>();

        listAdapter = new ListViewAdapter(BusinessListActivity.this, viewModel.datasource);
        Intent intent = getIntent();
        if (intent.hasExtra("ywlxdm")) {
            viewModel.ywlxdm = intent.getStringExtra("ywlxdm");
        } else {
            // Without a "ywlxdm" extra, the page falls back to BusinessTypeConsult.
            viewModel.ywlxdm = CommonConst.BusinessTypeConsult;
        }
        // Runs only after ywlxdm is set, because initView then reads viewModel.pageTitle and
        // viewModel.buttonTitle.
        viewModel.fileData();
    }

    /**
     * View初始化
     */
    private void initView() {
        topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setTitle(viewModel.pageTitle);
        // The two branches are complementary: a UserTypePolice user gets the add button only for BusinessTypeInvestigate,
        // and any other user gets it for every type except BusinessTypeInvestigate.
        if (UserCenter.instance().getUser().yhlx.equals(CommonConst.UserTypePolice)) {
            if(viewModel.ywlxdm.equals(CommonConst.BusinessTypeInvestigate)) {
                // 设置右侧按钮
                TextView rightTxt = topTitleBar.getRightView();
                // Assumes the title bar's right view sits in a RelativeLayout. Its height is
                // switched to WRAP_CONTENT so the white button background fits the text.
                RelativeLayout.LayoutParams rightTxtParam = (RelativeLayout.LayoutParams) rightTxt.getLayoutParams();
                rightTxtParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rightTxt.setLayoutParams(rightTxtParam);
                rightTxt.setText(viewModel.buttonTitle);
                rightTxt.setTextColor(BusinessListActivity.this.getResources().getColor(R.color.theme_color));
                Drawable rightBgDraw = BusinessListActivity.this.getResources().getDrawable(R.drawable.shape_white_btn);
                // A drawable needs bounds before it draws, so it is sized to its own minimum width
                // and height.
                rightBgDraw.setBounds(0, 0, rightBgDraw.getMinimumWidth(), rightBgDraw.getMinimumHeight());
                rightTxt.setBackground(rightBgDraw);

                // 添加诉求按钮
                topTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ywlxdm", viewModel.ywlxdm);
                        // Passes BUSINESS_ADD_SUCCESS as the request code. onActivityResult,
                        // however, reloads based on the result code the new-business page returns.
                        Route.nextController(BusinessListActivity.this, BusinessNewActivity.class, CommonConst.BUSINESS_ADD_SUCCESS, bundle);
                    }
                });
            }
        } else {
            if(!viewModel.ywlxdm.equals(CommonConst.BusinessTypeInvestigate)) {
                // 设置右侧按钮
                TextView rightTxt = topTitleBar.getRightView();
                RelativeLayout.LayoutParams rightTxtParam = (RelativeLayout.LayoutParams) rightTxt.getLayoutParams();
                rightTxtParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rightTxt.setLayoutParams(rightTxtParam);
                rightTxt.setText(viewModel.buttonTitle);
                rightTxt.setTextColor(BusinessListActivity.this.getResources().getColor(R.color.theme_color));
                Drawable rightBgDraw = BusinessListActivity.this.getResources().getDrawable(R.drawable.shape_white_btn);
                rightBgDraw.setBounds(0, 0, rightBgDraw.getMinimumWidth(), rightBgDraw.getMinimumHeight());
                rightTxt.setBackground(rightBgDraw);

                // 添加诉求按钮
                topTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ywlxdm", viewModel.ywlxdm);
                        Route.nextController(BusinessListActivity.this, BusinessNewActivity.class, CommonConst.BUSINESS_ADD_SUCCESS, bundle);
                    }
                });
            }
        }

        keywordEt = (ClearEditText) findViewById(R.id.et_keyword);
        searchTv = (TextView) findViewById(R.id.tv_search);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true, false);
            }
        });

        listView = (XListView) findViewById(R.id.list);
        listView.setAdapter(listAdapter);
        // 点击条目，跳转到详情页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击"加载更多"按钮无响应
                if (position - 1 == viewModel.datasource.size()) {
                    return;
                }

                Business business = viewModel.datasource.get(position - 1);

                // 清除未读回复数
                if (business.hfsl != 0) {
                    // Clears the unread-reply badge locally only, then redraws so the row updates
                    // at once.
                    business.hfsl = 0;
                    listAdapter.notifyDataSetChanged();
                }

                // BusinessTypeDynamic entries open their newsurl in the browser, and all others open the
                // detail page with request code BUSINESS_DELETE_SUCCESS.
                if (business.ywlxdm.equals(CommonConst.BusinessTypeDynamic)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", business.bt);
                    bundle.putString("url", business.newsurl);
                    Route.nextController(BusinessListActivity.this, CommonBrowserActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("business", business);
                    Route.nextController(BusinessListActivity.this, BusinessDetailActivity.class, CommonConst.BUSINESS_DELETE_SUCCESS, bundle);
                }
            }
        });
        // 删除诉求
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 长按"加载更多"按钮无响应
                if (position - 1 == viewModel.datasource.size()) {
                    return false;
                }
                // Uses the same position-minus-one mapping as the click handler.
                Business ywb_to_delete = viewModel.datasource.get(position - 1);
                // Delete is offered only to a logged-in user, on their own entry, when hfs is 0.
                // Returning false otherwise lets the long press fall through unhandled.
                if (UserCenter.instance().isLogin() && ywb_to_delete.userId == UserCenter.instance().getUser().userId && ywb_to_delete.hfs == 0) {
                    showDeleteDialog(ywb_to_delete.ywbId);
                    return true;
                }
                return false;
            }
        });
        // 设置刷新和加载更多事例
        listView.setXListViewListener(new XListView.IXListViewListener() {
            /**
             * 下拉刷新
             */
            public void onRefresh() {
                loadData(true, false);
            } // end onRefresh

            /**
             * 加载更多
             */
            public void onLoadMore() {
                // Both gestures load with a progress overlay; isMore true asks the view model for
                // the next page instead of the first.
                loadData(true, true);
            }// end onLoadMore

        }); // end setXListViewListener
    } // end initView

    /**
     * 删除诉求的对话框
     */
    private void showDeleteDialog(final long sqid) {
        CustomizeDialog dialog = new CustomizeDialog(this, new CustomizeDialog.CustomizeDialogListener() {
            @Override
            public void onPositiveClick(CustomizeDialog customizeDialog) {
                String fieldName = "isDeleted";
                // While an "isDeleted" request is pending, a second confirm starts nothing. The
                // dialog closes either way.
                if (!futureIsExist(fieldName)) {
                    showProgress();

                    // The delete future is stored under "isDeleted", so refreshData reloads the
                    // list once it succeeds.
                    addFutureToMap(fieldName, viewModel.deleteBusiness(sqid));
                }
                customizeDialog.dismiss();
            }

            @Override
            public void onNeutralClick(CustomizeDialog customizeDialog) {
                customizeDialog.dismiss();
            }

            @Override
            public void onNegativeClick(CustomizeDialog customizeDialog) {
                customizeDialog.dismiss();
            }

            @Override
            public void onInitDown(int tag, CustomizeDialog customizeDialog) {

            }
        }, 1);

        // The dialog is shown first; the title, button texts and content view are set on it
        // afterwards.
        dialog.showDialog(0, 0);
        dialog.setTitleText("提示");
        dialog.setNegativeText("返回");
        dialog.setPositiveText("确定");


        TextView contentTv = new TextView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 120 px top and bottom margins look different on
        // different screen densities.
        param.setMargins(10, 120, 10, 120);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setLayoutParams(param);
        contentTv.setTextColor(getResources().getColorStateList(R.color.gray_04));
        contentTv.setTextSize(16);
        contentTv.setText("确定要删除该条内容吗？");

        dialog.addContentView(contentTv);
    }

    /**
     * 加载分类列表
     */
    public void loadData(boolean isShowProgress, boolean isMore) {
        String fieldName = "pager";
        // Only one "pager" request runs at a time. For example, a pull-to-refresh during a running
        // search is ignored, and so is a reply-triggered reload.
        if (!futureIsExist(fieldName)) {
            // 显示对话框
            if (isShowProgress) {
                showProgress();
            }

            // The current search box text is sent on every load, including load-more and reloads,
            // so paging stays within the current search.
            String keywords = keywordEt.getText().toString();
            addFutureToMap(fieldName, viewModel.getBusinessList(keywords, isMore));
        }
    }

    /**
     * 刷新界面
     */
    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        // Any finished request hides the progress overlay, even ones started without showing it.
        dismissProgress();
        switch (fieldName) {
            case "pager": {
                // Both are stopped because the finished load may have come from pull-to-refresh,
                // load-more, the search button or another reload.
                listView.stopLoadMore();
                listView.stopRefresh();

                // A null pager means no page data arrived, so the page count and list are left
                // unchanged.
                if (viewModel.pager != null) {
                    // 设置总页数
                    listView.setPage(viewModel.pager.page);
                    listAdapter.notifyDataSetChanged();
                }
            }
            break;
            case "isDeleted":
                // After a successful delete, the list is reloaded from the first page so the
                // removed entry disappears.
                loadData(true, false);
                break;
        }
    }

    /**
     * 业务处理失败的、提示消息
     */
    @Override
    public void alertMessage(String fieldName, int errorCode, String msg) {
        super.alertMessage(fieldName, errorCode, msg);
        dismissProgress();
        // Only a failed list load has spinners to stop; a failed delete just hides the overlay and
        // shows the base class's message.
        if (fieldName.equals("pager")) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
    }

    /**
     * 页面跳转返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes mean the list content may have changed on the child page.
        int resultCodes[] = {CommonConst.BUSINESS_ADD_SUCCESS, CommonConst.BUSINESS_DELETE_SUCCESS};
        for (int rCode : resultCodes) {
            // This compares the result code, not the request code, so a reload happens only when
            // the child finishes with BUSINESS_ADD_SUCCESS or BUSINESS_DELETE_SUCCESS.
            if (resultCode == rCode) {
                loadData(true, false);
                break;
            }
        }
    }
}
