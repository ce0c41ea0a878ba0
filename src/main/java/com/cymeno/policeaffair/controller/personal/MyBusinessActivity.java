/*
 * Lists the current user's community information as Business items in a list with pull-to-refresh
 * and load-more. Tapping an item opens BusinessDetailActivity with that item. The adapter and the
 * view model share one list: the view model fills it, and refreshData redraws it. Every load goes
 * through a future keyed "pager". Both refreshData and alertMessage stop the list's refresh and
 * load-more indicators for that key. initData writes into viewModel, so the view model must
 * already be bound when onCreate runs.
 */
package com.cymeno.policeaffair.controller.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.controller.adapter.ListViewAdapter;
import com.cymeno.policeaffair.controller.home.BusinessDetailActivity;
import com.cymeno.policeaffair.controller.viewmodel.MyBusinessViewModel;
import com.cymeno.policeaffair.service.models.Business;

import common.widget.TopTitleBar;
import common.widget.xlistview.XListView;

import java.util.ArrayList;

/**
 * 我的社区信息
 * 
 */
public class MyBusinessActivity extends BaseFragmentActivity {
	private MyBusinessViewModel viewModel;
	private ListViewAdapter listAdapter;
	private XListView listView;
	private TopTitleBar topTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// The order matters: initData creates the shared list and adapter before initView attaches
		// the adapter, and the first load runs last.
		initData();
		initView();
		loadData(true, false);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		viewModel = (MyBusinessViewModel) baseViewModel;
	}

	private void initData() {
		// The adapter keeps this same list instance, so loaded items show only if the view model
		// adds to this list rather than replacing it.
		viewModel.datasource = new ArrayList<Business>();
		listAdapter = new ListViewAdapter(this, viewModel.datasource);
	}

	private void initView() {
		topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
		topTitleBar.setTitle("我的社区信息");
		LinearLayout searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchBar.setVisibility(View.GONE);
		TextView rightView = topTitleBar.getRightView();
		rightView.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击FooterView的时候我们就不处理
				if (position - 1 == viewModel.datasource.size()) {
					return;
				}
				Business business = viewModel.datasource.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("business", business);
				Route.nextController(MyBusinessActivity.this, BusinessDetailActivity.class, bundle);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh reloads from the start, while load-more passes true to fetch the next
				// page.
				loadData(true, false);
			}

			@Override
			public void onLoadMore() {
				loadData(true, true);
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param showProgress
	 *            是否显示进度
	 */
	public void loadData(boolean showProgress, boolean loadMore) {
		// One key for refresh and load-more, so a call made while a request is pending is dropped,
		// progress included; loadMore is passed to the view model to choose the page.
		String fieldName = "pager";
		if (!futureIsExist(fieldName)) {
			if (showProgress)
				showProgress();
			addFutureToMap(fieldName,viewModel.getMyBusinessList(loadMore));
		}
	}

	@Override
	public void refreshData(String fieldName) {
		super.refreshData(fieldName);
		// Progress is dismissed on every result, including keys other than "pager".
		dismissProgress();
		if (fieldName.equals("pager")) {
			listView.stopLoadMore();
			listView.stopRefresh();
			// With a null pager the indicators still stop, but the page and list are left
			// unchanged.
			if (viewModel.pager != null) {
				listView.setPage(viewModel.pager.page);
				listAdapter.notifyDataSetChanged();
			} 
		}
	}

	@Override
	public void alertMessage(String fieldName, int errorCode, String errorMsg) {
		super.alertMessage(fieldName, errorCode, errorMsg);
		dismissProgress();
		// Stops the indicators on failure so the list is not left stuck in its loading state.
		if (fieldName.equals("pager")) {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}
}
