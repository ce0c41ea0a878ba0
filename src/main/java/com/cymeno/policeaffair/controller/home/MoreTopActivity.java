/*
 * Shows a refreshable, pageable list of headline business items and opens the one that is tapped.
 * onCreate builds the adapter over the view model's datasource, asks for the first page, then
 * wires up the list. Pull-to-refresh and load-more both go through loadData, which keeps at most
 * one "topPager" request pending at a time. When that request ends, refreshData or alertMessage
 * stops the list's loading indicators. On success, refreshData also sets the page and redraws the
 * adapter.
 */
package com.cymeno.policeaffair.controller.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.controller.adapter.ListViewAdapter;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;
import com.cymeno.policeaffair.controller.viewmodel.MoreTopViewModel;
import com.cymeno.policeaffair.service.models.Business;

import common.widget.ClearEditText;
import common.widget.TopTitleBar;
import common.widget.xlistview.XListView;

public class MoreTopActivity extends BaseFragmentActivity {
    private TopTitleBar topTitleBar;
    private MoreTopViewModel viewModel;
    private TextView searchTv;
    private ClearEditText keywordEt;
    private XListView listView;
    private ListViewAdapter listAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        // viewModel must already be set by alreadyBindBaseViewModel when this runs, because the
        // adapter is built on viewModel.datasource. Later pages only trigger notifyDataSetChanged;
        // no new adapter is set.
        initData();
        loadData(false);
        initView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        viewModel = (MoreTopViewModel) baseViewModel;
    }


    private void initData() {
        listAdapter = new ListViewAdapter(this, viewModel.datasource);
    }

    /**
     * loadMore goes straight to viewModel.topList: onRefresh passes false and onLoadMore passes
     * true. While a "topPager" request is pending the call does nothing, so repeated pulls or
     * scrolls don't stack requests or progress dialogs.
     */
    private void loadData(boolean loadMore) {
        String fieldName = "topPager";
        if (!futureIsExist(fieldName)) {
            showProgress();
            addFutureToMap(fieldName, viewModel.topList(loadMore));
        }
    }

    private void initView() {
        topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setTitle("更多头条");

        LinearLayout searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchBar.setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of datasource, so position 1 is item 0. A position
                // whose shifted value equals the size lies past the data and is ignored, e.g.
                // position 11 with 10 items.
                if (position - 1 != viewModel.datasource.size()) {
                    Business business = viewModel.datasource.get(position - 1);
                    // BusinessTypeDynamic opens the item's newsurl in the browser, titled with bt.
                    // Every other type opens the detail screen with the whole Business.
                    if (business.ywlxdm.equals(CommonConst.BusinessTypeDynamic)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", business.bt);
                        bundle.putString("url", business.newsurl);
                        Route.nextController(MoreTopActivity.this, CommonBrowserActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("business", business);
                        Route.nextController(MoreTopActivity.this, BusinessDetailActivity.class, bundle);
                    }
                }
            }
        });

        listView.setAdapter(listAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
    }


    @Override
    public void refreshData(String fieldName) {
        /*
        	add code to update ui which the data of model is changed.根据model数据变化更新UI
		*/
        super.refreshData(fieldName);

        dismissProgress();

        // Both indicators are stopped because this handler doesn't know whether a refresh or a
        // load-more started the request.
        if (fieldName.equals("topPager")) {
            listView.stopLoadMore();
            listView.stopRefresh();

            // With no pager object, the page number and the list are left as they were.
            if (viewModel.topPager != null) {
                listView.setPage(viewModel.topPager.page);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
		/*
        	alert error message when processing is failed.请求失败时弹出错误信息
		*/
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();

        // Stopping the indicators on failure too keeps the list out of a stuck loading state, so
        // the user can pull or scroll again.
        if (fieldName.equals("topPager")) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
    }

}
