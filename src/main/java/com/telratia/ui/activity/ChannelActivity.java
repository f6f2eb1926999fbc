/*
 * Shows a channel's shop list with paging, an optional ad banner and three filter popups for
 * business area, category and sort order. initData reads the channel type and location settings
 * and posts the first search. Every server reply comes back to the single Handler, which
 * dispatches on the request's `what` code: 32 for shops, 33 for categories, 101 and 100 for region
 * lists. Picking a filter sets a request field (regionId, cat_id or index) and then doLoadingData
 * resets to page 1. tabStateArr, mPopupWindow and page are shared by the tab clicks, the popup
 * builders and the dismiss listener.
 */
package com.telratia.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratia.DataConstans;
import com.telratia.R;
import com.telratia.adapter.ADViewPagerChannelAdapter;
import com.telratia.adapter.AllTypeListAdapter;
import com.telratia.adapter.AutoListAdapter;
import com.telratia.adapter.ChannelShopListAdapter;
import com.telratia.adapter.ChildAdapter;
import com.telratia.adapter.GroupAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ChannelShopListWithAdBean;
import com.telratia.beans.ChannelTypeBean;
import com.telratia.beans.CityList;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.RegionBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.search.SearchAllShopActivity;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.ui.view.refreshview.LoadMoreListView.OnLoadListener;
import com.telratia.ui.view.viewpager.CircleIndicatorHelper;
import com.telratia.ui.view.viewpager.CustomViewPager;
import com.telratia.ui.view.viewpager.CustomViewPager.onSimpleClickListener;
import com.telratia.utils.BaseTools;
import com.telratia.utils.JsonToBean;
import com.telratia.utils.LogUtils;
import com.telratia.utils.WindowUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 渠道版块的商家列表
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class ChannelActivity extends BaseWithTitleActivity implements OnItemClickListener, onSimpleClickListener{

    private LoadMoreListView mListView;
    // Banner items; for channelType 0 this keeps its initial empty list, and getData uses its size
    // as the banner's offscreen page limit.
    private List<ChannelShopListWithAdBean.Img_list> adDatas;//广告数据
    // The same list instance is handed to ChannelShopListAdapter, so appending to it and calling
    // notifyDataSetChanged updates the visible list.
    private List<ChannelShopListWithAdBean.Suppliers_list> shopBean;//店铺列表数据
    private CustomViewPager mViewPager;
    private CircleIndicatorHelper mIndicatorHelper;
    private ChannelShopListAdapter adapter;

    private String channelName;
    private String  androidId;//设备uuid
    private String lng; //经度
    private String lat; //纬度

    private Context mContext;
    private String cityId;//城市ID
    private int channelType;//大分类ID
    // Stays 0 until an item is chosen in the category popup; loadData always sends it.
    private int cat_id;//小分类ID
    private Gson gson;

    //添加popupwindow
    private LinearLayout ll_shop_popup_bottom;
    private ImageView allImg, areaImg, autoImg;
    private TextView txtArea,txtAll, txtAuto;
    private View choseView = null;
    // One shared window: initPopupWindow replaces it each time a tab opens, and the dismiss
    // handlers and doLoadingData always act on the latest one.
    private PopupWindow mPopupWindow = null;
    // Slot 0 is the area tab, 1 is the category tab and 2 is the sort tab; each click toggles its
    // slot, and the popup's dismiss listener sets it back to false.
    private boolean[] tabStateArr = new boolean[3];//选择状态   false--关闭  true--开启

    // 城区列表
    private ListView groupListView = null;
    private GroupAdapter groupAdapter = null;
    private List<CityList> cityList;
    private List<RegionBean> childCityList;
    private ListView childListView = null;
    private ChildAdapter childAdapter = null;

    //全部分类
    private ListView autoListView = null;
    private List<ChannelTypeBean.Type_list> channelTypeList;
    // Sent as sq_id; it stays empty until a business area is picked in the area popup's child
    // list.
    private String regionId = "";
    // Page being requested; getData reads this field to decide between replacing the list (page 1)
    // and appending to it.
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_channel);
        this.mContext = this;
        initView();
        initData();
        initListener();

    }


    @SuppressWarnings("deprecation")
    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.list_view);

        //viewpager
        mViewPager = (CustomViewPager) findViewById(R.id.channel_viewpager);
        mIndicatorHelper = new CircleIndicatorHelper(mContext);

        //popupWindow
        ll_shop_popup_bottom = (LinearLayout) findViewById(R.id.ll_shop_popup_bottom);//筛选的父布局
        areaImg = (ImageView) findViewById(R.id.iv_arrow_area);
        allImg = (ImageView) findViewById(R.id.iv_arrow_all);
        autoImg = (ImageView) findViewById(R.id.iv_arrow_auto);
        txtArea = (TextView) findViewById(R.id.txt_area);
        txtAll = (TextView) findViewById(R.id.txt_all);
        txtAuto = (TextView) findViewById(R.id.txt_auto);
        
        //popup布局相关
        int[] location = new int[2];
        ll_shop_popup_bottom.getLocationOnScreen(location);
        

        // The title bar's share and collect buttons are reused with location and search icons;
        // onShareBtnClick and onCollectBtnClick below open the map and the search screen.
        imgBtnShare.setVisibility(View.VISIBLE);
        imgBtnShare.setBackgroundResource(R.mipmap.icon_loc_white);
        imgBtnCollect.setVisibility(View.VISIBLE);
        imgBtnCollect.setBackgroundResource(R.mipmap.icon_search_white);
        
        
    }

    private void initData(){

        adDatas = new ArrayList<> ();

        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the starting intent must carry a channel_type
        // extra.
        channelType = intent.getExtras().getInt("channel_type");
        LogUtils.e("channelType", channelType + "");

        // Only picks the title string; values without a case leave channelName unchanged.
        switch (channelType) {

            case 0:
                channelName = getString(R.string.home_menu_g);
                break;
            case 1:
                channelName = getString(R.string.home_menu_a);
                break;
            case 2:
                channelName = getString(R.string.home_menu_h);
                break;
            case 4:
                channelName = getString(R.string.home_menu_f);
                break;
            case 5:
                channelName = getString(R.string.home_menu_d);
                break;
            case 6:
                channelName = getString(R.string.home_menu_b);
                break;
            case 7:
                channelName = getString(R.string.home_menu_c);
                break;
            case 8:
                channelName = getString(R.string.home_menu_e);
                break;

        }
        txtTitle.setText(channelName);

        cityId = sharedConfig.getString("city_id", ""); //城市ID
        lng = sharedConfig.getString("first_lng", ""); //经度
        lat = sharedConfig.getString("first_lat", ""); //纬度
        androidId = BaseTools.getOnlyId(mContext); //设备uuid
        
        shopBean = new ArrayList<> ();
        gson = new Gson();
        // First request for page 1; the reply arrives in handler as what 32 and is handled by
        // getData.
        loadData(page);
    }

    // The page argument hides the field of the same name; callers pass the field, so both stay
    // equal.
    private void loadData(int page) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("city_id", cityId));
        params.add(new BasicNameValuePair("lng", lng));
        params.add(new BasicNameValuePair("lat", lat));
        params.add(new BasicNameValuePair("user_key", androidId));

        // The "all" channel (0) sends the chosen category as type_id; other channels send their
        // own type as type_id and the sub-category as cat_id.
        if(channelType == 0){
            //全部分类
            params.add(new BasicNameValuePair("type_id", cat_id + ""));
        } else {
            //分类
            params.add(new BasicNameValuePair("type_id", channelType + ""));
            params.add(new BasicNameValuePair("cat_id", cat_id + ""));
        }

        params.add(new BasicNameValuePair("last", page+""));
        //商圈和排序规则
        params.add(new BasicNameValuePair("sq_id", regionId));
        // index is 0 until a sort row is chosen, then row position + 1, so 0 stands for the
        // default order.
        params.add(new BasicNameValuePair("sort_desc", index + ""));

        // The request runs asynchronously, and its result is posted to handler with what 32.
        HttpHelper.executePost(handler, 32, "https://www.shopguide.example/webservice/?action=search", params);

        // The loading animation starts only while isShow is false; handler calls animStop on every
        // reply, error replies included.
        if (!isShow) {
            animStart();
        }
    }

    private void initListener() {
        mViewPager.setOnSimpleClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                // A full page is assumed to hold 10 shops: with 20 loaded, 20 % 10 = 0, so page 3
                // is requested; with 23 loaded, 23 % 10 = 3, so loading ends and only the footer
                // is closed.
                int pageSize = shopBean.size()%10;
                if(pageSize == 0){
                    page++;
                    loadData(page);
                } else {
                    mListView.onLoadComplete();
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        //is_presale为1时商家尚未上线，只提示不进入详情

        if("1".equals(shopBean.get(position).getIs_presale())){
            mToast.setText("商家即将上线，敬请期待");
            mToast.show();

        } else {
            Intent details = new Intent(mContext, ShopDetailActivity.class);
            details.putExtra("shop_id", shopBean.get(position).getSuppliers_id());
            startActivity(details);
        }
    }

    // Every reply first stops the animation and the list's load-more footer, then is routed by its
    // what code; msg.obj is cast to Status before the switch for every message.
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            animStop();
            mListView.onLoadComplete();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case ErrorCode.ERROR:
                    LogUtils.e("Debug, ChannelActivity", status.getErrorDescRes()+"");
                    break;
                case 32:
                    getData(status);
                    break;
                case 101:
                    setGroupListData(status);
                    break;
                case 100:
                    setChildListData(status);
                    break;
                case 33:
                    setChannelTypeListData(status);
                    break;
                case 1:
                    // Posted by setChildListData once a fresh ChildAdapter is attached, so
                    // childCityList is filled before the adapter is refreshed.
                    childAdapter.setChildData((ArrayList<RegionBean>) childCityList);
                    childAdapter.notifyDataSetChanged();
                    groupAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void getData(Status status){
        // The Status content is parsed into one bean that holds both the banner images and the
        // shop list.
        ChannelShopListWithAdBean  channelShopListWithAdBean = GsonTools.getPerson(status.getContent(), ChannelShopListWithAdBean.class);
        // Passes only this page's shop count to the list view, not the running total.
        mListView.setResultSize(channelShopListWithAdBean.getSuppliers_list().size());
        // page 1 comes both from the first load and from every filter reset, so the list and
        // adapter are rebuilt from scratch here.
        if(page<2){
            // The banner is set up only for channels above 0 and only when images came back;
            // otherwise the view pager stays as it was.
            if(channelType >0){
                adDatas = channelShopListWithAdBean.getImg_list();
                if(adDatas.size() >0 ){
                    mViewPager.setVisibility(View.VISIBLE);
                    ADViewPagerChannelAdapter adViewpagerAdapter = new ADViewPagerChannelAdapter(ChannelActivity.this,adDatas);
                    mViewPager.setAdapter(adViewpagerAdapter);
                    mIndicatorHelper.setViewpager(mViewPager);
                }
            }

            shopBean = channelShopListWithAdBean.getSuppliers_list();
            mViewPager.setOffscreenPageLimit(adDatas.size());
            // The cast to ArrayList relies on Gson producing an ArrayList for List fields, which
            // is its default.
            adapter = new ChannelShopListAdapter(mContext, (ArrayList<ChannelShopListWithAdBean.Suppliers_list>) shopBean);
            mListView.setAdapter(adapter);
        }else {//上拉动作
            // Pages 2 and later are appended to the same list instance the adapter holds, so
            // notifyDataSetChanged is enough.
            shopBean.addAll(channelShopListWithAdBean.getSuppliers_list());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnSimpleClickListenr(int index) {
        //viewpage的轮播，index
    }

    private void setChildListData(Status status) {
        // Pulls the region_list array out of the reply and parses it into RegionBean items.
        String childStr = JsonToBean.getContent(status.getContent(), "region_list");
        LogUtils.d("根据区域获得的商圈列表 子列表", childStr);
        Type typeCity = new TypeToken<List<RegionBean>>() {
        }.getType();
        childCityList = gson.fromJson(childStr,typeCity);

        // A new empty adapter is attached first; its data is set later by the message-1 case in
        // handler.
        childAdapter = new ChildAdapter(mContext);
        childListView.setAdapter(childAdapter);

        //通过handler刷新子列表
        Message msg = new Message();
        // arg1 carries the sort index, but the message-1 case does not read it.
        msg.what = 1;
        msg.arg1 = index;
        handler.sendMessage(msg);
    }

    private void setGroupListData(Status status) {
        String str = JsonToBean.getContent(status.getContent(), "region_list");
        LogUtils.d("ChannelActivity setGroupListData", str);
        Type typeCity = new TypeToken<List<CityList>>() {}.getType();
        // The top-level district list; groupIndex indexes into it.
        cityList = gson.fromJson(str,typeCity);

        groupAdapter = new GroupAdapter(mContext, (ArrayList<CityList>) cityList);
        groupListView.setAdapter(groupAdapter);

        // Fetches the children for groupIndex, which keeps its value between popups, so reopening
        // the area tab shows the last chosen district's areas.
        getChildData();
    }
    
    private void setChannelTypeListData(Status status){
        ChannelTypeBean channelTypeBean = GsonTools.getPerson(status.getContent(), ChannelTypeBean.class);
        // The category popup is built only when this list arrives, not when the tab is clicked.
        channelTypeList = channelTypeBean.getType_list();
        showAllTypePopup();
    }

    /**
     * 根据区id获得商圈列表
     */
    private void getChildData() {
        List<NameValuePair> params = new ArrayList<>();
        // groupIndex must be a valid index into cityList; it is set only from a row click in the
        // group list.
        params.add(new BasicNameValuePair("region_id", cityList.get(groupIndex)
                .getRegion_id()));
        params.add(new BasicNameValuePair("region_type", "4"));
        LogUtils.d("子菜单 根据区Id获取商圈  区id = ", cityList.get(groupIndex).getRegion_id());
        HttpHelper.executePost(handler, 100,
                "https://www.shopguide.example/webservice/?action=region", params);
    }

    // Sort choice shared by the sort popup (highlighted row), loadData (sort_desc) and
    // setChildListData (arg1).
    int index = 0;
    int groupIndex = 0;




    public void onAllSuppliersClick(View v) {
        // Each tap flips the tab's state, so one tap opens the popup and the next tap closes it.
        tabStateArr[0] = !tabStateArr[0];
        if (tabStateArr[0]) {//开启
            showAreaPopup();
            areaImg.setBackgroundResource(R.drawable.arrow_up);
            WindowUtil.setBgAlpah(ChannelActivity.this, 0.7f);
        } else {//关闭
            // Dismissing runs the listener set in initPopup, which restores the arrow, the state
            // slot and the window alpha.
            mPopupWindow.dismiss();
        }

    }

    public void onAllTypeClick(View v) {
        tabStateArr[1] = !tabStateArr[1];
        if (tabStateArr[1]) {//开启
            //显示菜单数据
            doRequestAllList();

            allImg.setBackgroundResource(R.drawable.arrow_up);
            WindowUtil.setBgAlpah(ChannelActivity.this, 0.7f);
        } else if (mPopupWindow != null && mPopupWindow.isShowing()) {//关闭
            mPopupWindow.dismiss();
        } else {//分类还没返回
            allImg.setBackgroundResource(R.mipmap.arrow_down);
            WindowUtil.setBgAlpah(ChannelActivity.this, 1.0f);
        }
    }

    private void doRequestAllList() {
        List<NameValuePair> params = new ArrayList<>();
        // Categories are requested for the current channel type; the reply is routed as what 33.
        params.add(new BasicNameValuePair("type_id", channelType+""));
        HttpHelper.executePost(handler, 33, "https://www.shopguide.example/webservice/?action=channel", params);
    }

    public void onAutoTypeClick(View v) {
        tabStateArr[2] = !tabStateArr[2];
        if (tabStateArr[2]) {//开启
            // Sort labels come from DataConstans.autoListData, and tab slot 2 with its arrow is
            // passed so the dismiss listener resets the right tab.
            showAutoPopup(DataConstans.autoListData, 2, autoImg);
            autoImg.setBackgroundResource(R.drawable.arrow_up);
            WindowUtil.setBgAlpah(ChannelActivity.this, 0.7f);
        } else {//关闭
            mPopupWindow.dismiss();
        }
    }

    private void showAllTypePopup() {
        choseView = LayoutInflater.from(mContext).inflate(
                R.layout.popup_auto_list, null);
        /* 声明一个弹出框 */
        initPopupWindow(choseView);

        autoListView = (ListView) choseView.findViewById(R.id.lv_auto_list);
        autoListView.setAdapter(new AllTypeListAdapter(mContext, (ArrayList<ChannelTypeBean.Type_list>) channelTypeList));
        autoListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(channelType != 0){
                    // The title follows the chosen category only in typed channels; the "all"
                    // channel keeps its title.
                    txtTitle.setText(channelTypeList.get(position).getType_name());
                }
                page = 1;
                // Integer.valueOf throws NumberFormatException if a type_id is not numeric.
                cat_id = Integer.valueOf(channelTypeList.get(position).getType_id());
                channelName = channelTypeList.get(position).getType_name();
                txtAll.setText(channelName);
                doLoadingData();
            }
        });
        initPopup(1, allImg);
    }

    private void showAutoPopup(final String[] strArr, final int tabIndex,
                               final ImageView img) {
        choseView = LayoutInflater.from(mContext).inflate(
                R.layout.popup_auto_list, null);
        /* 声明一个弹出框 */
        initPopupWindow(choseView);

        autoListView = (ListView) choseView.findViewById(R.id.lv_auto_list);
        // Highlights the current sort row: index 3 gives row 2, and index 0 (no choice yet) gives
        // row 0.
        autoListView.setAdapter(new AutoListAdapter(mContext, strArr, Math.max(index - 1, 0)));
        autoListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stored as position + 1 so that 0 stays free for "no sort chosen"; row 0 is sent
                // as sort_desc 1.
                index = position+1;
                page = 1;
                txtAuto.setText(strArr[position]);
                doLoadingData();
            }
        });
        initPopup(tabIndex, img);
    }

    private void showAreaPopup() {
        choseView = LayoutInflater.from(mContext).inflate(
                R.layout.bottom_layout, null);
        /* 声明一个弹出框 */
        initPopupWindow(choseView);
        // These lists must exist before the what-101 reply arrives, because setGroupListData and
        // setChildListData attach adapters to them.
        groupListView = (ListView) choseView.findViewById(R.id.listview_group);
        childListView = (ListView) choseView.findViewById(R.id.listview_child);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("region_id", cityId));
        params.add(new BasicNameValuePair("region_type", "3"));
        // Asks for the districts of the current city; the reply goes to setGroupListData, which
        // chains into the child request.
        HttpHelper.executePost(handler, 101, "https://www.shopguide.example/webservice/?action=region", params);

        groupListView.setOnItemClickListener(new MyItemClick());
        childListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen area's id becomes sq_id for the next search; the district itself is
                // not sent.
                regionId = childCityList.get(position).getRegion_id();
                txtArea.setText(childCityList.get(position).getRegion_name());
                doLoadingData();
            }
        });

        // Tab slot 0 and its arrow are reset when this popup closes.
        initPopup(0, areaImg);
    }

    private void doLoadingData() {
        // Clearing first empties the list on screen at once, before the page-1 reply rebuilds it
        // in getData.
        shopBean.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        loadData(page);
        // Closing the popup fires its dismiss listener, so the tab's state and the dimmed
        // background are restored.
        mPopupWindow.dismiss();
    }

    @SuppressWarnings("deprecation")
    private void initPopupWindow(View choseView) {
        // Full width under the anchor, with a height that fits the list; focusable, so the window
        // takes key input while open.
        mPopupWindow = new PopupWindow(choseView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.shadow));
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        choseView.setFocusableInTouchMode(true);
    }

    private void initPopup(final int tabIndex, final ImageView img) {
        // Every popup drops down under the filter bar, whichever tab opened it.
        mPopupWindow.showAsDropDown(ll_shop_popup_bottom);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                img.setBackgroundResource(R.mipmap.arrow_down);
                tabStateArr[tabIndex] = false;
                WindowUtil.setBgAlpah(ChannelActivity.this, 1.0f);
            }
        });
    }

    class MyItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Marks the district row, then reloads that district's areas through the what-100
            // request.
            groupAdapter.setSelectedPosition(position);
            groupIndex = position;
            getChildData();

        }
    }

    public void onCollectBtnClick(View view) {
        Intent intent = new Intent(this, SearchAllShopActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("type_id",channelType);
        intent.putExtra("channel_name",channelName);
        startActivity(intent);
    }

    public void onShareBtnClick(View view) {
        Intent intent = new Intent(this, MarketMapActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("type_id",channelType);
        startActivity(intent);

    }


}
