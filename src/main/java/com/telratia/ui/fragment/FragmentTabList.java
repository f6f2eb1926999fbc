/*
 * Shows the supplier list of one home-page category in a tab, taken from fragment arguments rather
 * than the network. onCreateView sets up the list and then calls lazyLoad. On its first visible
 * pass, lazyLoad reads the argument list, picks the entry at "id" and binds that entry's suppliers
 * to the adapter. Item clicks look up the same supplier list: presale suppliers get a toast, and
 * others open the shop detail screen with their id.
 */
package com.telratia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.adapter.FragmentTabAdapter;
import com.telratia.base.LazyFragment;
import com.telratia.beans.HomeDataBean;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.ui.view.listview.MyListView;
import com.telratia.utils.DisplayUtil;
import com.telratia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabList extends LazyFragment implements AdapterView.OnItemClickListener {
    private MyListView listView;
    private FragmentTabAdapter adapter;
    private List<HomeDataBean.Type_list> listDatas;
    private List<HomeDataBean.Type_list.Suppliers_list> shopBean;
    private RelativeLayout layout;
    private int id;
    private Toast mToast;
    private boolean isPrepared = false;
    /**
     * Set after the first initData, so the arguments are read only once per instance.
     */
    private boolean isLoadData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One centred toast is made here, and each click only changes its text.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // Starts empty so that lazyLoad's size check works before initData runs.
        listDatas = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_list, null);
        initView(view);
        initListener();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        listView = (MyListView) view.findViewById(R.id.lv_home_tab);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        // Fixes the list height at 1203 dp, converted to pixels for this screen.
        params.height = DisplayUtil.dipToPx(getActivity(), 1203F);
        listView.setLayoutParams(params);
        // rl_no_shop_view is shown in place of the list while the adapter is empty or unset.
        listView.setEmptyView(view.findViewById(R.id.rl_no_shop_view));
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        id = 0;
        Object object = "";
        if (bundle != null) {
            // id picks which category of listData to show; it stays 0 when there are no arguments.
            id = bundle.getInt("id");
        }
        if (bundle != null) {
            object = bundle.getSerializable("listData");
        }
        listDatas = (List<HomeDataBean.Type_list>) object;
        // With no categories, no adapter is set and the empty view stays shown.
        if (listDatas.size() > 0){
            this.shopBean = listDatas.get(id).getSuppliers_list();
            this.adapter = new FragmentTabAdapter(getActivity(), (ArrayList<HomeDataBean.Type_list.Suppliers_list>) shopBean);
            // setAdapter is posted, so it runs after the current message on this thread's Looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(adapter);
                }
            });
        }
        LogUtils.e("TabList initData", "initData id = " + id);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // isLoadData stops later visibility changes from reading the arguments and rebuilding the
        // adapter again.
        if (listDatas.size() == 0 && !isLoadData) {
            initData();
            isLoadData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes shopBean, the same list the adapter was built from; an is_presale of
        // "1" gets the coming-soon toast instead of opening the shop.
        if("1".equals(shopBean.get(position).getIs_presale())) {
            mToast.setText("商家即将上线，敬请期待");
            mToast.show();
        } else {
            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra("shop_id", shopBean.get(position).getSuppliers_id()); //商家id
            startActivity(intent);
        }
    }
}
