/*
 * Collects what a user's profile still needs: a Pcs picked from the application-wide pcsList, a
 * Jwh picked from that Pcs's jwhList, a required xm, and optional nc and jzdz. Picks are stored in
 * the view model's selectedPcs and selectedJwh, which both pick dialogs and PopAdapter read to
 * fill labels and check marks. The Pcs must be picked before the Jwh, and picking a new Pcs clears
 * the Jwh. Submitting calls updateUserInfo, and when the "isUpdated" result reaches refreshData
 * the screen returns REGISTER_BIND_JWH_SUCCESS to its caller and closes.
 */
package com.cymeno.policeaffair.controller.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinix.framework.util.ToastUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.DataManager;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.controller.viewmodel.CompleteUserInfoViewModel;
import com.cymeno.policeaffair.service.models.Jwh;
import com.cymeno.policeaffair.service.models.Pcs;

import common.widget.ClearEditText;
import common.widget.dialog.CustomizeDialog;

import java.util.List;

public class CompleteUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CompleteUserInfoViewModel viewModel;

    private LinearLayout pcsLl;
    private LinearLayout jwhLl;
    private TextView pcsTv;
    private TextView jwhTv;
    private ClearEditText xmEt;
    private ClearEditText ncEt;
    private ClearEditText jzdzEt;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_info);
        initData();
        initView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // Runs after the base class binds baseViewModel; the cast keeps it under its concrete type
        // so the selection fields and updateUserInfo can be reached directly.
        this.viewModel = (CompleteUserInfoViewModel) this.baseViewModel;
    }

    /**
     * Makes sure the shared Pcs list exists before the pick dialog needs it; when pcsList is
     * already present nothing happens.
     */
    private void initData() {
        List<Pcs> pcsList = PoliceAffairApplication.getInstance().pcsList;
        if (pcsList == null) {
            showProgress();
            // A load is started only when DataManager is not already loading. The listener below
            // is attached either way, so the progress shown here is still hidden when a load begun
            // elsewhere completes.
            if (!DataManager.getInstance().isLoadingCommittee()) {
                DataManager.getInstance().initCommitteeTask(this);
            }
            DataManager.getInstance().setOnLoadCommitteeListener(new DataManager.OnLoadCommitteeListener() {
                @Override
                public void onComplete() {
                    dismissProgress();
                }
            });
        }
    }

    private void initView() {
        pcsLl = findViewById(R.id.ll_pcs);
        jwhLl = findViewById(R.id.ll_jwh);
        pcsLl.setOnClickListener(this);
        jwhLl.setOnClickListener(this);

        pcsTv = findViewById(R.id.tv_pcs);
        jwhTv = findViewById(R.id.tv_jwh);
        xmEt = findViewById(R.id.et_xm);
        ncEt = findViewById(R.id.et_nc);
        jzdzEt = findViewById(R.id.et_jzdz);
        submitBtn = findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);

        // Only the two pick labels and xm are watched, so nc and jzdz stay optional for enabling
        // submit.
        pcsTv.addTextChangedListener(watcher);
        jwhTv.addTextChangedListener(watcher);
        xmEt.addTextChangedListener(watcher);

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submit is enabled only when both pick labels and xm are all non-empty. For example,
            // clearing jwhTv after a new Pcs pick disables it until a Jwh is picked again.
            if (!TextUtils.isEmpty(pcsTv.getText().toString()) && !TextUtils.isEmpty(jwhTv.getText().toString()) && !TextUtils.isEmpty(xmEt.getText().toString())) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pcs:
                // The adapter is built over the same pcsList that onItemClick indexes, so a row
                // position maps straight to the picked Pcs.
                final CustomizeDialog dialog = new CustomizeDialog(this, 2);
                ListView lv = (ListView) LayoutInflater.from(this).inflate(R.layout.view_listview, null);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CompleteUserInfoActivity.this.viewModel.selectedPcs = PoliceAffairApplication.getInstance().pcsList.get(position);
                        CompleteUserInfoActivity.this.pcsTv.setText(viewModel.selectedPcs.pcsmc);
                        // The old Jwh came from the previous Pcs's jwhList, so the selection and
                        // its label are both cleared; clearing the label also makes the watcher
                        // disable submit.
                        CompleteUserInfoActivity.this.viewModel.selectedJwh = null;
                        CompleteUserInfoActivity.this.jwhTv.setText("");
                        dialog.dismiss();
                    }
                });
                lv.setAdapter(new PopAdapter(CompleteUserInfoActivity.this, PoliceAffairApplication.getInstance().pcsList));
                dialog.addContentView(lv);
                dialog.setTitleText("选择派出所");
                dialog.showDialog(0, 0);
                break;
            case R.id.ll_jwh:
                // The guard reads the label rather than selectedPcs. In this class pcsTv is set
                // only alongside selectedPcs, so a non-empty label means selectedPcs.jwhList can
                // be read below.
                if (TextUtils.isEmpty(pcsTv.getText().toString())) {
                    ToastUtil.show(this, "请先选择派出所");
                    break;
                }
                final CustomizeDialog dialogJwh = new CustomizeDialog(this, 2);
                ListView lvJwh = (ListView) LayoutInflater.from(this).inflate(R.layout.view_listview, null);
                lvJwh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position indexes the same jwhList that was given to this dialog's
                        // adapter.
                        CompleteUserInfoActivity.this.viewModel.selectedJwh = CompleteUserInfoActivity.this.viewModel.selectedPcs.jwhList.get(position);
                        CompleteUserInfoActivity.this.jwhTv.setText(viewModel.selectedJwh.jwhmc);
                        dialogJwh.dismiss();
                    }
                });
                lvJwh.setAdapter(new PopAdapter(CompleteUserInfoActivity.this, this.viewModel.selectedPcs.jwhList));
                dialogJwh.addContentView(lvJwh);
                dialogJwh.setTitleText("选择村居委");
                dialogJwh.showDialog(0, 0);
                break;
            case R.id.btn_submit:
                // These checks repeat the watcher's rule in the same order and stop at the first
                // missing field with a toast.
                if (TextUtils.isEmpty(pcsTv.getText().toString())) {
                    ToastUtil.show(this, "请选择所在地派出所");
                    break;
                }
                if (TextUtils.isEmpty(jwhTv.getText().toString())) {
                    ToastUtil.show(this, "请选择村居委");
                    break;
                }
                if (TextUtils.isEmpty(xmEt.getText().toString())) {
                    ToastUtil.show(this, "请填写真实姓名");
                    break;
                }
                // The key is the name refreshData compares against. The update starts only when
                // futureIsExist reports nothing under it, so repeated taps start no second
                // request.
                String keyUpdate = "isUpdated";
                if (!futureIsExist(keyUpdate)) {
                    showProgress();
                    addFutureToMap(keyUpdate, viewModel.updateUserInfo(xmEt.getText().toString(), ncEt.getText().toString(), jzdzEt.getText().toString()));
                }
                break;
        }
    }

    /**
     * Any result hides the progress. Only "isUpdated" closes the screen with
     * REGISTER_BIND_JWH_SUCCESS, which LoginActivity and RegisterActivity check in
     * onActivityResult.
     */
    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        if (fieldName.equals("isUpdated")) {
            setResult(CommonConst.REGISTER_BIND_JWH_SUCCESS);
            finish();
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
    }

    /**
     * Adapter shared by both pick dialogs. It holds a raw List of Pcs or Jwh objects and decides
     * per row which name field to show.
     */
    class PopAdapter extends BaseAdapter {
        private List itemList;
        private LayoutInflater mInflater;

        public PopAdapter(Context context, List data) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemList = data;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int i) {
            return itemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The check mark compares by identity, so only the exact object stored as the current
            // selection is marked. An element that is neither Pcs nor Jwh yields an unchecked row
            // with no text.
            CheckedTextView ctv = (CheckedTextView) mInflater.inflate(android.R.layout.simple_list_item_checked, null);
            Object obj = itemList.get(i);
            if (obj instanceof Pcs) {
                if (CompleteUserInfoActivity.this.viewModel.selectedPcs == obj) {
                    ctv.setChecked(true);
                }
                ctv.setText(((Pcs) obj).pcsmc);
            } else if (obj instanceof Jwh) {
                if (CompleteUserInfoActivity.this.viewModel.selectedJwh == obj) {
                    ctv.setChecked(true);
                }
                ctv.setText(((Jwh) obj).jwhmc);
            }
            return ctv;
        }
    }

}
