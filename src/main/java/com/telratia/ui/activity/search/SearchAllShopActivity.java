/*
 * Searches shops by keyword and lets the user narrow the results by area, category or sort order
 * through drop-down popups. Typing restarts paging and calls loadData; handler gets the result as
 * message 32, and setListResultData replaces or extends the rows depending on page. Picking a
 * filter sets requestType and its value, then doLoadingData reruns the search from page 1. The
 * area popup uses two chained requests: the district list (101) triggers getChildData, whose
 * business-circle list (100) posts message 1 to refresh both columns.
 */
package com.telratia.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratia.DataConstans;
import com.telratia.R;
import com.telratia.adapter.AllTypeListAdapter;
import com.telratia.adapter.AutoListAdapter;
import com.telratia.adapter.ChildAdapter;
import com.telratia.adapter.GroupAdapter;
import com.telratia.adapter.ShopListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ChannelTypeBean;
import com.telratia.beans.CityList;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.RegionBean;
import com.telratia.beans.SuppliersListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.BaseTools;
import com.telratia.utils.JsonToBean;
import com.telratia.utils.LogUtils;
import com.telratia.utils.WindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchAllShopActivity extends BaseWithTitleActivity {
    private EditText searchEditText = null;
    private LinearLayout mLayoutClearSearchText = null;
    private View choseView = null;
    /**
     * One popup shared by all three filter tabs; each show builds a new one, so dismiss always
     * acts on the one built most recently.
     */
    private PopupWindow mPopupWindow = null;

    private ImageView areaImg, allImg, autoImg;
    private TextView txtArea, txtAll, txtAuto;

    private ListView groupListView = null;
    private GroupAdapter groupAdapter = null;
    private ListView childListView = null;
    private ChildAdapter childAdapter = null;
    private ListView autoListView = null;

    /**
     * District list from the message 101 response; groupIndex picks the entry whose region_id
     * getChildData sends.
     */
    private List<CityList> cityList;
    /**
     * Business circles of the selected district, parsed from message 100 and read by position when
     * a child row is tapped.
     */
    private List<RegionBean> childCityList;

    private String lng;
    private String lat;
    private String androidId;

    private LoadMoreListView mListView;
    private LinearLayout ll_shop_popup_bottom;
    /**
     * Rows behind the result list: replaced by the parsed list on page 1, extended on later pages.
     * Its size modulo 10 decides whether another page is requested.
     */
    private List<SuppliersListBean.Suppliers_list> shopBean;
    private ShopListAdapter adapter;

    private Context mContext;
    private Gson gson;

    private String cityId;
    private String regionId = null;
    private String cityRegionId;

    /**
     * Filter that loadData adds: 1 area (sq_id), 2 category (type_id), 3 sort (sort_desc); 0 adds
     * none.
     */
    private int requestType = 0;
    private int page = 1;
    /**
     * Category id picked in the category popup, sent as type_id when requestType is 2 and type is
     * not 1.
     */
    private int channelType = 0;
    /**
     * Current search text, saved in afterTextChanged and reused by paging and filter reloads.
     */
    private String seatchKey;

    /**
     * Read from the launching intent; 1 fixes the category to type_id and type_name, and only type
     * 0 reloads when a category row is picked.
     */
    private int type;
    private int type_id;
    private String type_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search_shop);
        mContext = this;
        page = 1;
        initView();
        initData();
        setListener();
    }

    /**
     * Expects the intent to carry type, type_id and channel_name extras; getInt gives 0 for a
     * missing key. The location and city values fall back to empty strings.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getInt("type");
        type_id = bundle.getInt("type_id");
        type_name = bundle.getString("channel_name");

        cityId = sharedConfig.getString("city_id", "");
        cityRegionId = sharedConfig.getString("city_region_id", "");
        lng = sharedConfig.getString("first_lng", "");
        lat = sharedConfig.getString("first_lat", "");
        androidId = BaseTools.getOnlyId(mContext);
        shopBean = new ArrayList<>();
        cityList = new ArrayList<>();
        gson = new Gson();
    }

    private void initView() {
        txtTitle.setText(R.string.title_search_shop);
        mLayoutClearSearchText = (LinearLayout) findViewById(R.id.layout_clear_search_text);
        searchEditText = (EditText) findViewById(R.id.et_search);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);

        ll_shop_popup_bottom = (LinearLayout) findViewById(R.id.ll_shop_popup_bottom);
        areaImg = (ImageView) findViewById(R.id.iv_arrow_area);
        allImg = (ImageView) findViewById(R.id.iv_arrow_all);
        autoImg = (ImageView) findViewById(R.id.iv_arrow_auto);
        txtArea = (TextView) findViewById(R.id.txt_area);
        txtAll = (TextView) findViewById(R.id.txt_all);
        txtAuto = (TextView) findViewById(R.id.txt_auto);

        int[] location = new int[2];
        ll_shop_popup_bottom.getLocationOnScreen(location);
    }

    private void setListener() {
        mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Same full-page rule as the red-packet list: with 30 rows the remainder is 0, so
                // page advances and the current keyword is requested again; with 27 rows the
                // footer just closes.
                int result = shopBean.size() % 10;
                if (result == 0) {
                    page += 1;
                    loadData(page, seatchKey);
                } else {
                    mListView.onLoadComplete();
                }

            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit restarts the search: rows are cleared, page is reset to 1 and, if the
            // text is not empty, a new request is sent. When the box is emptied, a fresh adapter
            // is set on the empty list so no stale rows remain.
            @Override
            public void afterTextChanged(Editable s) {
                if (searchEditText.getText().length() > 0) {
                    mLayoutClearSearchText.setVisibility(View.VISIBLE);
                } else {
                    mLayoutClearSearchText.setVisibility(View.GONE);
                    if (shopBean != null) {
                        shopBean.clear();
                        adapter = new ShopListAdapter(SearchAllShopActivity.this, (ArrayList<SuppliersListBean.Suppliers_list>) shopBean);
                        mListView.setAdapter(adapter);
                    }
                }
                if (shopBean != null)
                    shopBean.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                page = 1;
                seatchKey = searchEditText.getText().toString();
                if (!"".equals(seatchKey)) {
                    loadData(page, seatchKey);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A shop whose is_presale is "1" only shows a toast; any other shop opens the
                // detail screen with its suppliers id as shop_id.
                if ("1".equals(shopBean.get(position).getIs_presale())) {
                    mToast.setText("商家即将上线，敬请期待");
                    mToast.show();
                } else {
                    Intent intent = new Intent(SearchAllShopActivity.this, ShopDetailActivity.class);
                    intent.putExtra("shop_id", shopBean.get(position).getSuppliers_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载搜索商家列表数据
     */
    private void loadData(int page, String key) {
        // The page number is sent as "last". With type 1 the fixed type_id is always sent, and
        // only the area or sort filter can be added. Otherwise requestType adds exactly one of
        // area, category or sort. The sort value is index, the chosen row plus one. The result
        // arrives as message 32.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_id", cityId));
        params.add(new BasicNameValuePair("lng", lng));
        params.add(new BasicNameValuePair("lat", lat));
        params.add(new BasicNameValuePair("user_key", androidId));
        params.add(new BasicNameValuePair("last", page + ""));
        params.add(new BasicNameValuePair("keyword", key));
        if (type == 1) {
            params.add(new BasicNameValuePair("type_id", type_id + ""));
            if (requestType == 1) {
                params.add(new BasicNameValuePair("sq_id", regionId));
            } else if (requestType == 3) {
                params.add(new BasicNameValuePair("sort_desc", index + ""));
            }
        } else {
            if (requestType == 1) { // 根据商圈查询
                params.add(new BasicNameValuePair("sq_id", regionId));
            } else if (requestType == 2) { // 根据行业查询
                params.add(new BasicNameValuePair("type_id", channelType + ""));
            } else if (requestType == 3) { // 根据智能三项查询
                params.add(new BasicNameValuePair("sort_desc", index + ""));
            }
        }
        HttpHelper.executePost(handler, 32,
                "https://www.shop-portal.example/webservice/?action=search", params);
    }

    /**
     * Page 1 makes shopBean the parsed list, builds a new adapter over it and attaches the
     * no-result view. Later pages append and refresh the adapter created by page 1.
     */
    private void setListResultData(Status status) {
        SuppliersListBean shopList = GsonTools.getPerson(status.getContent(),
                SuppliersListBean.class);
        mListView.setResultSize(shopList.getSuppliers_list().size());
        if (page >= 2) {
            shopBean.addAll(shopList.getSuppliers_list());
            adapter.notifyDataSetChanged();
        } else {
            shopBean = shopList.getSuppliers_list();
            adapter = new ShopListAdapter(SearchAllShopActivity.this, (ArrayList<SuppliersListBean.Suppliers_list>) shopBean);
            mListView.setAdapter(adapter);
            mListView.setEmptyView(findViewById(R.id.rl_no_search_result));
        }
    }

    /**
     * setText("") fires afterTextChanged, which clears the rows, resets page and installs a new
     * adapter; the clear here then refreshes that adapter.
     */
    public void onClearSearchTextClick(View view) {
        // 清除搜索框内文字，并清除数据
        searchEditText.setText("");
        mLayoutClearSearchText.setVisibility(View.GONE);
        if (shopBean != null) {
            shopBean.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Open flag for each tab (0 area, 1 category, 2 sort). Clicks toggle it, and the popup's
     * dismiss listener sets it back to false.
     */
    private boolean[] tabStateArr = new boolean[3];
    private List<ChannelTypeBean.Type_list> channelTypeList;

    /**
     * Parses region_list from the circles response and attaches an empty ChildAdapter. It then
     * posts message 1, and the handler hands childCityList to the adapter on a later pass.
     */
    private void setChildListData(Status status) {
        String region_list = JsonToBean.getContent(status.getContent(),
                "region_list");
        LogUtils.d("根据区域获得的商圈列表 子列表", region_list);
        Type type = new TypeToken<List<RegionBean>>() {
        }.getType();
        childCityList = gson.fromJson(region_list, type);
        childAdapter = new ChildAdapter(mContext);
        childListView.setAdapter(childAdapter);
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = index;
        handler.sendMessage(msg);
    }

    /**
     * Fills the district column, then at once requests circles for cityList[groupIndex]. Because
     * groupIndex is kept, reopening the popup shows the circles of the district picked last.
     */
    private void setGroupListData(Status status) {
        String region_list = JsonToBean.getContent(status.getContent(),
                "region_list");
        LogUtils.d("ChannelActivity setGroupListData",
                region_list);
        Type type = new TypeToken<List<CityList>>() {
        }.getType();
        cityList = gson.fromJson(region_list, type);
        groupAdapter = new GroupAdapter(mContext,
                (ArrayList<CityList>) cityList);
        groupListView.setAdapter(groupAdapter);
        // 获取当前分组的子菜单
        getChildData();
    }

    /**
     * The category popup is built only when this response arrives; until then onAllTypeClick has
     * no category popup to dismiss.
     */
    private void setChannelTypeListData(Status status) {
        ChannelTypeBean channelTypeBean = GsonTools.getPerson(
                status.getContent(), ChannelTypeBean.class);
        channelTypeList = channelTypeBean.getType_list();
        showAllTypePopup();
    }

    /**
     * Every message closes the load-more footer first, popup data messages included. Message 1
     * carries no Status and only pushes childCityList into childAdapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mListView.onLoadComplete();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 32:
                    setListResultData(status);
                    break;
                case 100:
                    setChildListData(status);
                    break;
                case 101:
                    setGroupListData(status);
                    break;
                case 33:
                    setChannelTypeListData(status);
                    break;
                case 1:
                    childAdapter.setChildData((ArrayList<RegionBean>) childCityList);
                    childAdapter.notifyDataSetChanged();
                    groupAdapter.notifyDataSetChanged();
                    break;
                case ErrorCode.ERROR:
                    LogUtils.e("Debug, ChannelActivity", status.getErrorDescRes() + "");
                    break;

            }
        }
    };

    /**
     * 区域弹框
     */
    public void onAllSuppliersClick(View view) {
        // Opening rebuilds the popup and starts the district request. Closing dismisses it, and
        // the dismiss listener restores the arrow and background and clears the flag.
        tabStateArr[0] = !tabStateArr[0];
        if (tabStateArr[0]) {
            showAreaPopup();
            areaImg.setBackgroundResource(R.drawable.arrow_up);
            WindowUtil.setBgAlpah(SearchAllShopActivity.this, 0.7f);
        } else {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 全部分类弹出框
     */
    public void onAllTypeClick(View view) {
        // The last branch handles a close-click with no popup showing, e.g. before the category
        // response built one. With nothing to dismiss, the arrow and background are restored here.
        tabStateArr[1] = !tabStateArr[1];
        if (tabStateArr[1]) {
            doRequestAllList();
            allImg.setBackgroundResource(R.drawable.arrow_up);
            WindowUtil.setBgAlpah(SearchAllShopActivity.this, 0.7f);
        } else if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else { // 分类还没返回
            allImg.setBackgroundResource(R.mipmap.arrow_down);
            WindowUtil.setBgAlpah(SearchAllShopActivity.this, 1f);
        }
    }

    /**
     * With type 1 no request is made: a single entry made from the intent's type_id and type_name
     * is shown at once. Otherwise the channel list is fetched and shown when message 33 arrives.
     */
    private void doRequestAllList() {
        if (type == 1) {
            channelTypeList = new ArrayList<ChannelTypeBean.Type_list>();
            ChannelTypeBean.Type_list data = new ChannelTypeBean.Type_list();
            data.setType_id(type_id + "");
            data.setType_name(type_name + "");
            channelTypeList.add(data);
            showAllTypePopup();
        } else HttpHelper.executeGet(handler, 33,
                "https://www.shop-portal.example/webservice/?action=channel");
    }

    public void onAutoTypeClick(View view) {
        tabStateArr[2] = !tabStateArr[2];
        if (tabStateArr[2]) {
            // requestType becomes 3 as soon as the sort tab opens, before any row is picked.
            requestType = 3;
            showAutoPopup(DataConstans.autoListData, 2, autoImg);
            autoImg.setBackgroundResource(R.drawable.arrow_up);
            WindowUtil.setBgAlpah(SearchAllShopActivity.this, 0.7f);
        } else {
            mPopupWindow.dismiss();
        }
    }

    private void showAllTypePopup() {
        choseView = LayoutInflater.from(mContext).inflate(R.layout.popup_auto_list, null);
        initPopupWindow(choseView);
        autoListView = (ListView) choseView.findViewById(R.id.lv_auto_list);
        autoListView.setAdapter(new AllTypeListAdapter(mContext, (ArrayList<ChannelTypeBean.Type_list>) channelTypeList));
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                requestType = 2;
                channelType = Integer.valueOf(channelTypeList.get(position).getType_id());
                txtAll.setText(channelTypeList.get(position).getType_name());
                if (type == 0) doLoadingData();
            }
        });
        initPopup(1, allImg);
    }

    /**
     * Chosen sort option, one-based with 0 meaning none. showAutoPopup highlights row max(index -
     * 1, 0), so index 3 highlights row 2 and index 0 highlights row 0.
     */
    int index = 0;
    /**
     * Position of the selected district in cityList; it keeps its value between popup openings.
     */
    int groupIndex = 0;

    /**
     * Picking row 1 sets index to 2, which loadData sends as sort_desc, then reruns the search
     * through doLoadingData.
     */
    private void showAutoPopup(final String[] autoItems, final int tabIndex, final ImageView img) {
        choseView = LayoutInflater.from(mContext).inflate(R.layout.popup_auto_list, null);
        initPopupWindow(choseView);
        autoListView = (ListView) choseView.findViewById(R.id.lv_auto_list);
        autoListView.setAdapter(new AutoListAdapter(mContext, autoItems, Math.max(index - 1, 0)));
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position + 1;
                requestType = 3;
                page = 1;
                txtAuto.setText(autoItems[position]);
                doLoadingData();
            }
        });
        initPopup(tabIndex, img);
    }

    /**
     * 区域弹出框
     */
    private void showAreaPopup() {
        // Two-column popup: this district request sends cityId with region_type 3, and its
        // response chain fills the group list and then the child list. Tapping a child row sets
        // requestType 1 and regionId and reloads.
        choseView = LayoutInflater.from(mContext).inflate(R.layout.bottom_layout, null);
        initPopupWindow(choseView);
        groupListView = (ListView) choseView.findViewById(R.id.listview_group);
        childListView = (ListView) choseView.findViewById(R.id.listview_child);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("region_id", cityId));
        params.add(new BasicNameValuePair("region_type", "3"));
        HttpHelper.executePost(handler, 101, "https://www.shop-portal.example/webservice/?action=region", params);
        groupListView.setOnItemClickListener(new MyItemClick());
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                requestType = 1;
                regionId = childCityList.get(position).getRegion_id();
                txtArea.setText(childCityList.get(position).getRegion_name());
                doLoadingData();
            }
        });
        initPopup(0, areaImg);
    }

    /**
     * 具体信息加载
     */
    private void doLoadingData() {
        // Shared reload after a filter pick: clears the rows, restarts at page 1 with the current
        // keyword and dismisses the popup, which runs its dismiss listener.
        shopBean.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        page = 1;
        loadData(page, seatchKey);
        mPopupWindow.dismiss();

    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow(View choseView) {
        // Full width and content height; it is focusable and has a background, so a touch outside
        // or the back key dismisses it.
        mPopupWindow = new PopupWindow(choseView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.shadow));
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        choseView.setFocusableInTouchMode(true);

    }

    /**
     * Shows the popup below the filter bar. The dismiss listener is the one place a tab is reset,
     * so every way of closing (picking a row, clicking the tab again or touching outside) restores
     * the arrow, clears tabStateArr[tabIndex] and undims the window.
     */
    private void initPopup(final int tabIndex, final ImageView img) {
        mPopupWindow.showAsDropDown(ll_shop_popup_bottom);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img.setBackgroundResource(R.mipmap.arrow_down);
                tabStateArr[tabIndex] = false;
                WindowUtil.setBgAlpah(SearchAllShopActivity.this, 1f);
            }
        });
    }

    /**
     * Marks the tapped district as selected, stores its position in groupIndex and loads that
     * district's circles.
     */
    class MyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            groupAdapter.setSelectedPosition(position);
            groupIndex = position;
            getChildData();
        }
    }

    /**
     * Sends the region_id of the district at groupIndex when cityList has entries; with no
     * districts loaded it still posts, with only region_type 4. The result returns as message 100.
     */
    private void getChildData() {
        List<NameValuePair> params = new ArrayList<>();
        if (cityList != null && cityList.size() > 0) {
            params.add(new BasicNameValuePair("region_id", cityList.get(groupIndex).getRegion_id()));
            LogUtils.d("子菜单 根据区Id获取商圈  区id = ", cityList.get(groupIndex).getRegion_id());
        }
        params.add(new BasicNameValuePair("region_type", "4"));
        HttpHelper.executePost(handler, 100, "https://www.shop-portal.example/webservice/?action=region", params);
    }
}
