/*
 * Shows a paged list of service-guide entries (Bszn) from the view model's pager. Opened without a
 * "ywlxdm" extra, it is the root page and loads the top-level list. Tapping an entry there opens
 * another instance of this activity with that entry's ywlxdm, which loads the detail list instead.
 * Tapping a detail entry opens CommonBrowserActivity at its url. Every load uses the key "pager":
 * refresh passes false and load-more passes true. refreshData stops the list's spinners and
 * redraws the adapter, which reads viewModel.pager directly.
 */
package com.cymeno.policeaffair.controller.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.controller.common.CommonBrowserActivity;
import com.cymeno.policeaffair.controller.viewmodel.EnchiridionViewModel;
import com.cymeno.policeaffair.service.models.Bszn;

import common.widget.xlistview.XListView;

/**
 * 办事指南
 */
public class EnchiridionActivity extends BaseFragmentActivity {
    /**
     * Becomes false when a "ywlxdm" extra arrives, which switches both the load call and the tap
     * behaviour.
     */
    private boolean isRootPage = true; // 是否在根页面
    private XListView listView;
    private EnchiridionAdapter adapter;

    private EnchiridionViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enchiridion);

        initData();
        // The first load is sent before the views are found. The adapter built in initData is
        // attached to the list in initView.
        loadData(false);
        initView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        viewModel = (EnchiridionViewModel)baseViewModel;
    }

    private void initData() {
        adapter = new EnchiridionAdapter(this);

        Intent intent = getIntent();
        if (intent.hasExtra("ywlxdm")) {
            isRootPage = false;
            viewModel.ywlxdm = intent.getStringExtra("ywlxdm");
        }
    }

    private void loadData(boolean isAdd) {
        String fieldName = "pager";
        // While a "pager" load is pending, another refresh or load-more is dropped, and its
        // spinner is stopped only when the pending one ends.
        if (!futureIsExist(fieldName)) {
            showProgress();
            if (isRootPage) {
                addFutureToMap(fieldName, viewModel.getEnchiridionList(isAdd));
            } else {
                addFutureToMap(fieldName, viewModel.getEnchiridionDetailList(isAdd));
            }
        }
    }

    private void initView() {
        listView = (XListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one row ahead of the data, so position 1 is index 0. This
                // check ignores the row just past the last entry, for example position 6 when
                // there are 5 entries.
                if ((position - 1) != viewModel.pager.bsznList.size()) {
                    Bszn bszn = viewModel.pager.bsznList.get(position - 1);
                    Bundle bundle = new Bundle();
                    if (isRootPage) {
                        Intent intent = new Intent(EnchiridionActivity.this, EnchiridionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        bundle.putString("ywlxdm", bszn.ywlxdm);
                        intent.putExtras(bundle);
                        Route.nextController(EnchiridionActivity.this, intent, -1);
                    } else {
                        // Every detail page opens in the browser under the same fixed title.
                        bundle.putString("title", "办事指南");
                        bundle.putString("url", bszn.url);
                        Route.nextController(EnchiridionActivity.this, CommonBrowserActivity.class, bundle);
                    }
                }
            }
        });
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
        super.refreshData(fieldName);
        dismissProgress();
        if (fieldName.equals("pager")) {
            // Both spinners are stopped, since it is unknown which of them started the load.
            listView.stopLoadMore();
            listView.stopRefresh();
            // With a null pager the list keeps its old rows.
            if (viewModel.pager != null) {
                listView.setPage(viewModel.pager.page);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
        if (fieldName.equals("pager")) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
    }

    class EnchiridionAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public EnchiridionAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reports no rows until both the pager and its list exist.
            return (viewModel.pager != null && viewModel.pager.bsznList != null) ? viewModel.pager.bsznList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (viewModel.pager != null && viewModel.pager.bsznList != null) ? viewModel.pager.bsznList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                // 获得ViewHolder对象
                convertView = mInflater.inflate(R.layout.item_business, null);
                holder = new Holder();

                holder.topTitle = (TextView)convertView.findViewById(R.id.tv_title);
                holder.subLl = (LinearLayout)convertView.findViewById(R.id.ll_sub);

                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder stored in their tag instead of searching for the
                // views again.
                holder = (Holder)convertView.getTag();
            }
            // 获得数据
            Bszn bszn = viewModel.pager.bsznList.get(position);
            // 设置数据
            holder.topTitle.setText(bszn.bt);
            // The sub-row is hidden on every row, so only the title is shown.
            holder.subLl.setVisibility(View.GONE);
            return convertView;
        }

        class Holder {
            TextView topTitle;
            LinearLayout subLl;
        }
    }
}
