/*
 * Shows a searchable, paged list of alarm business records that the host activity's view model
 * fetches. Every load reads the keyword box and registers a request with the activity under the
 * key "alarmPager". refreshView and requestFailed are the callbacks that take that key: results
 * are read from activity.viewModel.alarmPager, where page 1 replaces the list and later pages
 * append to it. Logged-in users of user type 2 also get a title-bar button that opens a
 * new-business screen for alarms.
 */
package com.cymeno.policeaffair.controller.rootfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.PoliceAffairMainActivity;
import com.cymeno.policeaffair.controller.adapter.ListViewAdapter;
import com.cymeno.policeaffair.controller.home.BusinessDetailActivity;
import com.cymeno.policeaffair.controller.home.BusinessNewActivity;
import com.cymeno.policeaffair.service.models.Business;

import common.widget.ClearEditText;
import common.widget.TopTitleBar;
import common.widget.xlistview.XListView;

import java.util.ArrayList;

public class AlarmFragment extends Fragment{
	
	private PoliceAffairMainActivity activity;
	/**
	 * The adapter is built over this same list object, so refreshView changes it in place and then
	 * notifies the adapter.
	 */
	private ArrayList<Business> datasource = new ArrayList<Business>();
	private TopTitleBar topTitleBar;
	private ClearEditText keywordEt;
	private TextView searchTv;
	private XListView listView;
	private TextView newBtn;
	private ListViewAdapter listAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PoliceAffairMainActivity, or this cast throws. The field must be set
		// before onCreateView, because initData and loadData both use it.
		this.activity = (PoliceAffairMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_alarm, null);
		// The order matters: initView attaches the adapter that initData creates, and loadData
		// reads keywordEt, which initView finds.
		initData();
		initView(view);
		loadData(true,false);
		setView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title-bar button is re-evaluated on every resume, so a change in login state or user
		// type shows up here.
		setView();
	}
	
	/**
	 * Empties the visible list at once, then asks for the first page again with the current
	 * keyword.
	 */
	public void clearData() {
		datasource.clear();
		listAdapter.notifyDataSetChanged();
		loadData(true,false);
	}

	private void initData () {
		datasource = new ArrayList<Business>();
		listAdapter = new ListViewAdapter(activity, datasource);
	}
	
	private void initView(View view) {
		topTitleBar = (TopTitleBar) view.findViewById(R.id.top_title_layout);
		
		keywordEt = (ClearEditText) view.findViewById(R.id.et_keyword);
		searchTv = (TextView) view.findViewById(R.id.tv_search);
		searchTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true, false);
			}
		});
		
		listView = (XListView) view.findViewById(R.id.list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// List positions run one ahead of datasource, so position 1 maps to item 0. With
				// 10 items, position 11 gives 10, equal to the size, and is ignored.
				if(position-1 != datasource.size()){
					Business business = datasource.get(position-1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("business", business);
					Route.nextController(activity, BusinessDetailActivity.class, bundle);
				}
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadData(true, false);
			}
			@Override
			public void onLoadMore() {
				// Refresh and load-more differ only in the isLoadMore flag passed to the view
				// model; both show the progress indicator.
				loadData(true, true);
			}
		});	
	}
	
	public void loadData(boolean showProgress, boolean isLoadMore) {
		String futureKey = "alarmPager";
		// While a request under this key is still registered, the call does nothing, so repeated
		// taps or pulls do not stack requests. Progress is shown only when a new request actually
		// starts.
		if (!activity.futureIsExist(futureKey)) {
			if (showProgress) {
				activity.showProgress();
			}
			String keyword = keywordEt.getText().toString();
			activity.addFutureToMap(futureKey, activity.viewModel.alarmList(keyword, isLoadMore));
		}
	}
	
		
	private void setView () {
		//用户类型为2时显示发布按钮
		if (UserCenter.instance().isLogin() && UserCenter.instance().getUser().getUserType() == 2) {
			topTitleBar.getRightView().setVisibility(View.VISIBLE);
			TextView newBtn = topTitleBar.getRightView();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newBtn.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			newBtn.setLayoutParams(layoutParams);
			newBtn.setText("我要发布");
			newBtn.setTextColor(getResources().getColor(R.color.theme_color));
			Drawable btnBackground = getResources().getDrawable(R.drawable.shape_white_btn);
			btnBackground.setBounds(0, 0, btnBackground.getMinimumWidth(), btnBackground.getMinimumHeight());
			newBtn.setBackground(btnBackground);
			
			// The click handler is set again on every setView call, so each resume replaces it.
			topTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ywlxdm", CommonConst.BusinessTypeAlarm);
					// Starts the new-business screen with the alarm type code under "ywlxdm",
					// using BUSINESS_ADD_SUCCESS as the request code.
					Route.nextController(activity, BusinessNewActivity.class, CommonConst.BUSINESS_ADD_SUCCESS, bundle);
				}
				
			});
		} else {
			topTitleBar.getRightView().setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求完成后刷新列表
	 * @param result 请求的字段名
	 */
	public void refreshView(String result){
		if (!activity.isFinishing()) {
			activity.dismissProgress();
			// Ignores results for other keys. Both stop calls run because either a refresh or a
			// load-more may be the one pending.
			if (result.equals("alarmPager")) {
				listView.stopLoadMore();
				listView.stopRefresh();
				
				if (activity.viewModel.alarmPager != null) {
					listView.setPage(activity.viewModel.alarmPager.page);
					// A page index of 1 means a fresh query: 10 rows are replaced by page 1's
					// rows, while page 2's rows are appended after them. A null business list
					// leaves the rows unchanged, but the adapter is still notified.
					if (activity.viewModel.alarmPager.page.pageIndex == 1) {
						datasource.clear();
					}
					if (activity.viewModel.alarmPager.businessList != null) {
						datasource.addAll(activity.viewModel.alarmPager.businessList);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	public void requestFailed(String futureKey){
		if (!activity.isFinishing()) {
			activity.dismissProgress();
			// On failure the rows already shown stay in place; only the pull indicators are
			// stopped.
			if (futureKey.equals("alarmPager")) {
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		}
	}
	
	public void fragmentOnActivityResult (int requestCode, int resultCode, Intent data) {
		// Every request code and result code leads to the same reload of the first page.
		loadData(true, false);
	}
}
