/*
 * Builds the home tab and loads its two items on each resume: the headlines under the key topPager
 * for everyone, and the unreplied count under messageBox only for a logged-in user. Both requests
 * go into the activity's future map, and a key still present there is not requested again. The
 * activity later calls refreshView or requestFailed with that key. Headline rows are drawn by hand
 * into a LinearLayout through a ListViewAdapter, and entry taps go through Route, with the
 * business lists gated behind login.
 */
package com.cymeno.policeaffair.controller.rootfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.PoliceAffairMainActivity;
import com.cymeno.policeaffair.controller.adapter.ListViewAdapter;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.controller.home.BusinessDetailActivity;
import com.cymeno.policeaffair.controller.home.BusinessListActivity;
import com.cymeno.policeaffair.controller.home.EnchiridionActivity;
import com.cymeno.policeaffair.controller.home.MoreTopActivity;
import com.cymeno.policeaffair.service.models.Business;

import common.widget.TopTitleBar;

import java.util.ArrayList;

/**
 * Home tab of PoliceAffairMainActivity: the business entries, the five headlines and the count of
 * unreplied items. Requests go through the activity's view model and future map, and come back
 * through refreshView / requestFailed keyed by field name.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Cast in onAttach, so this tab can only live in PoliceAffairMainActivity; any other host
     * throws ClassCastException.
     */
    private PoliceAffairMainActivity activity;
    /**
     * The same list object the adapter was given, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<Business> topList = new ArrayList<Business>();
    private ListViewAdapter topAdapter;
    private LinearLayout topLl;
    private TextView unreplyTv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PoliceAffairMainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        // Made before initView and before any data arrives, on the still-empty topList.
        topAdapter = new ListViewAdapter(activity, topList);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TopTitleBar topTitleBar = (TopTitleBar) view.findViewById(R.id.top_title_layout);
        topTitleBar.setTitle(getString(R.string.app_name));
        // The home tab is a root screen, so the title bar's left button is hidden.
        topTitleBar.getLeftView().setVisibility(View.GONE);

        topLl = (LinearLayout) view.findViewById(R.id.ll_home_top);
        unreplyTv = (TextView) view.findViewById(R.id.tv_home_unreply);

        view.findViewById(R.id.tv_home_consult).setOnClickListener(this);
        view.findViewById(R.id.tv_home_suggest).setOnClickListener(this);
        view.findViewById(R.id.tv_home_info).setOnClickListener(this);
        view.findViewById(R.id.tv_home_investigate).setOnClickListener(this);
        view.findViewById(R.id.tv_home_guide).setOnClickListener(this);
        view.findViewById(R.id.tv_home_alarm).setOnClickListener(this);
        view.findViewById(R.id.tv_home_more).setOnClickListener(this);
    }

    /**
     * Also called by PoliceAffairMainActivity.refreshHome to reload the tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * The keys match the view model field names that refreshView tests. Only the headline request
     * shows the progress dialog; the count loads quietly.
     */
    private void loadData() {
        String topKey = "topPager";
        if (!activity.futureIsExist(topKey)) {
            activity.showProgress();
            activity.addFutureToMap(topKey, activity.viewModel.topList());
        }
        // The count belongs to the logged-in user; a guest has none.
        String unreplyKey = "messageBox";
        if (UserCenter.instance().isLogin()) {
            // A guest's count row is hidden at once. A logged-in user's row keeps its last state
            // until messageBox comes back.
            if (!activity.futureIsExist(unreplyKey)) {
                activity.addFutureToMap(unreplyKey, activity.viewModel.getUnreply());
            }
        } else if (unreplyTv != null) {
            unreplyTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_consult:
                openBusinessList(CommonConst.BusinessTypeConsult);
                break;
            case R.id.tv_home_suggest:
                openBusinessList(CommonConst.BusinessTypeSuggestions);
                break;
            case R.id.tv_home_info:
                openBusinessList(CommonConst.BusinessTypeInformation);
                break;
            case R.id.tv_home_investigate:
                openBusinessList(CommonConst.BusinessTypeInvestigate);
                break;
            case R.id.tv_home_guide:
                Route.nextController(activity, EnchiridionActivity.class);
                break;
            case R.id.tv_home_alarm:
                // The alarm entry is handled by the activity's checkSqjq.
                activity.checkSqjq();
                break;
            case R.id.tv_home_more:
                Route.nextController(activity, MoreTopActivity.class);
                break;
        }
    }

    /**
     * BusinessListActivity reads the logged-in user, so a guest logs in first (request
     * CommonConst.LOGIN, as the alarm tab does).
     */
    private void openBusinessList(String ywlxdm) {
        if (UserCenter.instance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("ywlxdm", ywlxdm);
            Route.nextController(activity, BusinessListActivity.class, bundle);
        } else {
            Route.nextController(activity, LoginActivity.class, CommonConst.LOGIN);
        }
    }

    /**
     * 请求完成后刷新界面
     * @param fieldName 请求的字段名
     */
    public void refreshView(String fieldName) {
        // A reply can arrive after the host has started finishing; the views are then left alone.
        if (activity.isFinishing()) return;
        activity.dismissProgress();
        if (fieldName.equals("topPager")) {
            topList.clear();
            // A null pager or a null list leaves topList empty, and showTopList then removes all
            // rows.
            if (activity.viewModel.topPager != null && activity.viewModel.topPager.businessList != null) {
                topList.addAll(activity.viewModel.topPager.businessList);
            }
            showTopList();
        } else if (fieldName.equals("messageBox")) {
            // A missing messageBox counts as zero. Example: a count of 3 sets the text to
            // 未回复的信息：3条 and shows the row, while 0 hides it.
            int count = activity.viewModel.messageBox == null ? 0 : activity.viewModel.messageBox.count;
            if (count > 0) {
                unreplyTv.setText("未回复的信息：" + count + "条");
                unreplyTv.setVisibility(View.VISIBLE);
            } else {
                unreplyTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the progress dialog goes away; the rows and the count keep what they last showed.
     */
    public void requestFailed(String fieldName) {
        if (!activity.isFinishing()) {
            activity.dismissProgress();
        }
    }

    /**
     * One row per headline, drawn by the list screens' adapter. BusinessTypeDynamic opens its
     * newsurl in the browser, any other type the detail screen, as MoreTopActivity does.
     */
    private void showTopList() {
        // Rows are rebuilt from scratch on each refresh, so old rows and their click listeners are
        // dropped first.
        topLl.removeAllViews();
        for (int i = 0; i < topList.size(); i++) {
            final Business business = topList.get(i);
            // getView with a null convert view builds a fresh row each time, since the
            // LinearLayout does no recycling.
            View row = topAdapter.getView(i, null, topLl);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (business.ywlxdm.equals(CommonConst.BusinessTypeDynamic)) {
                        bundle.putString("title", business.bt);
                        bundle.putString("url", business.newsurl);
                        Route.nextController(activity, CommonBrowserActivity.class, bundle);
                    } else {
                        bundle.putSerializable("business", business);
                        Route.nextController(activity, BusinessDetailActivity.class, bundle);
                    }
                }
            });
            topLl.addView(row);
        }
    }
}
