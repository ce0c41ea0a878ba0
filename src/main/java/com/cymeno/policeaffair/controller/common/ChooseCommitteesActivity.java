/*
 * Shows a sectioned committee list with a letter side bar for jumping between sections, and binds
 * the user to the committee they tap. Data comes from PoliceAffairApplication's pcsList when it is
 * present. Otherwise it comes from DataManager's committee load, whose completion builds the
 * adapter and runs setView again. A tap stores the chosen pcs and jwh in the view model and starts
 * viewModel.bindJWH(). When refreshData reports the bindJWHResult tag, the activity returns
 * REGISTER_BIND_JWH_SUCCESS and finishes.
 */
package com.cymeno.policeaffair.controller.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.DataManager;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.adapter.CommitteeAdapater;
import com.cymeno.policeaffair.controller.viewmodel.ChooseCommitteeViewModel;
import com.cymeno.policeaffair.service.models.Pcs;
import com.cymeno.policeaffair.service.models.User;

import common.widget.SideBar;
import common.widget.TopTitleBar;
import common.widget.pinnedheaderlistview.PinnedHeaderListView;

import java.util.List;

/**
 * 居委会选择界面
 */
public class ChooseCommitteesActivity extends BaseFragmentActivity {
    /**
     * Assigned only in alreadyBindBaseViewModel, and read by initData, the click and touch
     * listeners, and setView.
     */
    private ChooseCommitteeViewModel viewModel;
    private PinnedHeaderListView committeeLv;
    private SideBar sideBar;
    private TextView dialog;

    /**
     * Stays null until the data is processed, so when data loads asynchronously the first setView
     * attaches a null adapter and the load listener later replaces it.
     */
    private CommitteeAdapater adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_committees);

        initData();
        // initView must run before setView, which uses the committeeLv and sideBar that initView
        // finds.
        initView();
        setView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        viewModel = (ChooseCommitteeViewModel)baseViewModel;
    }

    private void initData() {
        List<Pcs> pcsList = PoliceAffairApplication.getInstance().pcsList;
        if (pcsList == null) {
            showProgress();
            // The load starts only if none is running, so opening the screen during a load does
            // not start a second task; the listener is registered either way to hear completion.
            if (!DataManager.getInstance().isLoadingCommittee()) {
                DataManager.getInstance().initCommitteeTask(this);
            }
            DataManager.getInstance().setOnLoadCommitteeListener(new DataManager.OnLoadCommitteeListener() {
                @Override
                public void onComplete() {
                    dismissProgress();

                    //更新UI列表
                    viewModel.processData(PoliceAffairApplication.getInstance().pcsList);
                    adapter = new CommitteeAdapater(viewModel.pcsmcList, viewModel.datasource);
                    // setView runs again to attach the new adapter and the side-bar letters that
                    // the first call lacked.
                    setView();
                }
            });
        } else {
            viewModel.processData(pcsList);
            adapter = new CommitteeAdapater(viewModel.pcsmcList, viewModel.datasource);
        }
    }

    private void initView() {
        committeeLv = (PinnedHeaderListView)findViewById(R.id.lv_committee);
        committeeLv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // section picks the pcs entry and position picks the jwh inside that entry's
                // jwhList; both stay in the view model for bindJWH.
                viewModel.pcs = viewModel.pcsList.get(section);
                viewModel.jwh = viewModel.pcs.jwhList.get(position);

                showProgress();
                final String fieldName = "bindJWHResult";
                // The future is keyed by the same tag refreshData checks. While a future is
                // registered under it, another tap only shows progress again and starts no new
                // request.
                if (!futureIsExist(fieldName)) {
                    addFutureToMap(fieldName, viewModel.bindJWH());
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {}
        });

        //设置滑动条
        sideBar = (SideBar)findViewById(R.id.sidebar);
        dialog = (TextView)findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = -1;
                for (int i = 0; i < viewModel.pcsmcList.size(); i++) {
                    if (viewModel.pcsmcList.get(i).substring(0,2).equals(s)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    committeeLv.setSelection(adapter.getPositionForSection(position));
                }

            }
        });
    }

    private void setView() {
        committeeLv.setAdapter(adapter);
        sideBar.setData(viewModel.firstLetterList);

        TopTitleBar topTitleBar = (TopTitleBar)findViewById(R.id.top_title_layout);
        User user = UserCenter.instance().getUser();
        // The title bar's left view is hidden when the user's jwhdm is null or empty.
        if (user.jwhdm == null || user.jwhdm.length() == 0) {
            topTitleBar.getLeftView().setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshData(String tag) {
        super.refreshData(tag);
        dismissProgress();
        // Only the bind result sets a result and finishes; other tags just dismiss the progress.
        if (tag.equals("bindJWHResult")) {
            //设置返回值
            setResult(CommonConst.REGISTER_BIND_JWH_SUCCESS);
            finish();
        }
    }

    @Override
    public void alertMessage(String tag, int errorCode, String errorMsg) {
        // An error dismisses the progress from a tap or a load and leaves the screen open for
        // another choice.
        super.alertMessage(tag, errorCode, errorMsg);
        dismissProgress();
    }
}
