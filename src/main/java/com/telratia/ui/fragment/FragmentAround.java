/*
 * Shows a paged list of nearby shops for the stored city and coordinates, filtered by business
 * area, category and sort order chosen from three drop-down tabs. Every network request is posted
 * through HttpHelper with this fragment's handler and a "what" code. handleMessage first ends any
 * refresh, load-more, dialog and animation, then dispatches on that code to a parser that fills
 * lists, builds adapters or opens a popup. The shop query is built from shared fields (cityId,
 * lng, lat, regionId, typeId, index, page) that the tab popups and pull-to-refresh set before
 * calling initData. The area popup chains two requests, the district list (101) and then the
 * business areas of the selected district (100), and loading starts lazily once the view exists
 * and the fragment is visible.
 */
package com.telratia.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratia.DataConstans;
import com.telratia.R;
import com.telratia.adapter.AllTypeListAdapter;
import com.telratia.adapter.AutoListAdapter;
import com.telratia.adapter.ChildAdapter;
import com.telratia.adapter.GroupAdapter;
import com.telratia.adapter.ShopListAdapter;
import com.telratia.base.BaseWithTitleFragment;
import com.telratia.beans.ChannelTypeBean;
import com.telratia.beans.CityList;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.LoginBean;
import com.telratia.beans.RegionBean;
import com.telratia.beans.SuppliersListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.qrcode.QRCodeActivity;
import com.telratia.ui.activity.LoginActivity;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.BaseTools;
import com.telratia.utils.CityNameIdUtil;
import com.telratia.utils.JsonToBean;
import com.telratia.utils.LogUtils;
import com.telratia.utils.LoginStatus;
import com.telratia.utils.SaveToken;
import com.telratia.utils.WindowUtil;
import com.telratia.utils.cube.LocalDisplay;
import com.telratia.utils.sharedpreference.SharedConfig;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 周边Fragment
 */
public class FragmentAround extends BaseWithTitleFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "FragmentAround";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_WIDTH = "paramWidth";
    private static final String ARG_HEIGHT = "paramHeight";

    /**
     * isPrepared turns true only after the view is built, so lazyLoad does nothing before then;
     * isPreparedLoad makes the first automatic refresh on an empty list happen only once.
     */
    private boolean isPrepared = false;
    private boolean isPreparedLoad = false;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Settings store holding the city id, the first coordinates and the login state; read by
     * initCityId, lazyLoad and the QR button.
     */
    private SharedPreferences sharedConfig;
    private String cityId;

    private TextView fragmentTitle;// 标题
    private LoadMoreListView mListView;
    private ShopListAdapter adapter;

    /**
     * rl_no_shop_view is the list's empty view when page 1 has no shops; rl_no_data_view appears
     * on a 404 with an empty list, and tapping it triggers a refresh.
     */
    private RelativeLayout rl_no_shop_view;
    private RelativeLayout rl_no_data_view;
    /**
     * Anchor below which every popup is dropped down.
     */
    private LinearLayout ll_shop_popup_bottom; // 顶部弹出窗口布局

    /**
     * One popup at a time: each show method inflates a new choseView and replaces mPopupWindow, so
     * dismiss calls always act on the latest popup.
     */
    private View choseView = null;
    private PopupWindow mPopupWindow = null;

    private LinearLayout areaLayout; //区域
    private LinearLayout allLayout;  //所有
    private LinearLayout autoLayout; //自动排序

    private RelativeLayout rl_btn_qrcode_container;

    /**
     * Open flags for the area, category and sort tabs at indexes 0, 1 and 2; toggled in onClick
     * and cleared by the dismiss listener set in initPopup.
     */
    private boolean [] tabStateArr = new boolean[3];

    private ImageView areaImg; //区域箭头
    private ImageView allImg; //所有箭头
    private ImageView autoImg; //自动排序箭头

    private TextView txtArea; //区域
    private TextView txtAll; //所有
    private TextView txtAuto; //自动排序

    private ListView groupListView = null; // popWindow左侧组列表
    private GroupAdapter groupAdapter = null; // popWindow左侧组适配器

    private ListView childListView = null; // popWindow右侧子列表
    private ChildAdapter childAdapter = null; // popWindow右侧子适配器

    private ListView autoListView = null;

    /**
     * cityList holds the districts from response 101, childCityList the business areas of one
     * district from response 100.
     */
    private List<CityList> cityList;
    private List<RegionBean> childCityList;

    private List<ChannelTypeBean.Type_list> channelTypeList;

    private Gson gson;
    private String lat; // 纬度
    private String lng; // 经度
    private String androidId;

    /**
     * "0" means all business areas, in which case initData sends no sq_id.
     */
    private String regionId = null;
    private int requestType = 0; // 请求类型 1 区域 2 所有 3 自动排序

    /**
     * page is the 1-based page number sent as "last"; index is the chosen sort item position plus
     * one, 0 meaning default sort; groupIndex is the district position in cityList used by
     * getChildData.
     */
    int page = 1;
    int index = 0;
    int groupIndex = 0;

    /**
     * Backs the shop adapter; replaced on page 1 and appended to on later pages, so the adapter is
     * rebuilt whenever the reference changes.
     */
    private List<SuppliersListBean.Suppliers_list> shopBean;
    /**
     * 0 means all categories, in which case no type_id is sent.
     */
    int typeId = 0;

    /**
     * 实例化Fragment
     * @param width
     * @param height
     * @return
     */
    public static FragmentAround newInstance(int width, int height) {
        // Packs width and height into the arguments bundle so they are restored with the fragment.
        FragmentAround fragment = new FragmentAround();
        Bundle args = new Bundle();
        args.putInt(ARG_WIDTH, width);
        args.putInt(ARG_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mScreenWidth = getArguments().getInt(ARG_WIDTH);
            mScreenHeight = getArguments().getInt(ARG_HEIGHT);
        }

        // A single centred Toast reused by onItemClick, so repeated taps update one message
        // instead of queueing several.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);

        gson = new Gson();

        // Must be loaded before initCityId, which reads from it.
        sharedConfig = new SharedConfig(getActivity()).GetConfig();

        // 初始化城市ID
        initCityId();
		// Sent as user_key with every shop query.
		androidId = BaseTools.getOnlyId(getActivity());

        // Starts empty so the size checks in lazyLoad, onLoad and the 404 case work before the
        // first response.
        shopBean = new ArrayList<SuppliersListBean.Suppliers_list>();
	}

    /**
     * 初始化城市ID
     */
    private void initCityId() {
        // Empty-string defaults when keys are missing; lazyLoad and onResume test exactly these
        // empty strings to decide whether to reload.
        cityId = sharedConfig.getString("city_id", ""); // 城市ID
        lng = sharedConfig.getString("first_lng", "");
        lat = sharedConfig.getString("first_lat", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the titled frame; setContentLayout places this screen's layout
        // into it before the ids are looked up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_around_district);
        initView(view);
        initListener();

        // Set before lazyLoad so it can pass its guard if the fragment is already visible.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initView(View view) {
        initPtrFrame(view);

        fragmentTitle = (TextView) view.findViewById(R.id.frag_base_title);
        fragmentTitle.setText(R.string.tab_title_around);

        mListView = (LoadMoreListView)view.findViewById(R.id.list_view);
        rl_no_shop_view = (RelativeLayout) view.findViewById(R.id.rl_no_shop_view);
        rl_no_data_view = (RelativeLayout) view.findViewById(R.id.rl_no_data_view);
        ll_shop_popup_bottom = (LinearLayout) view.findViewById(R.id.ll_shop_popup_bottom);

        areaLayout = (LinearLayout) view.findViewById(R.id.area_layout);
        allLayout = (LinearLayout) view.findViewById(R.id.all_layout);
        autoLayout = (LinearLayout) view.findViewById(R.id.auto_layout);

        rl_btn_qrcode_container = (RelativeLayout) view.findViewById(R.id.rl_btn_qrcode_container);

        areaImg = (ImageView) view.findViewById(R.id.iv_arrow_area);
        allImg = (ImageView) view.findViewById(R.id.iv_arrow_all);
        autoImg = (ImageView) view.findViewById(R.id.iv_arrow_auto);

        txtArea = (TextView) view.findViewById(R.id.txt_area);
        txtAll = (TextView) view.findViewById(R.id.txt_all);
        txtAuto = (TextView) view.findViewById(R.id.txt_auto);

        int[] location = new int[2];
        ll_shop_popup_bottom.getLocationOnScreen(location);

    }

    /**
     * 控制listView滑动刷新
     */
    private void initPtrFrame(View view) {
        mPtrFrameLayout = (PtrFrameLayout)view.findViewById(R.id.ptr_frame);

        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        // Spinner stays at least 1000 ms, the header closes in 100 ms, and the content is pinned
        // so the list does not slide with the header.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setDurationToClose(100);
        mPtrFrameLayout.setPinContent(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) { // 下拉刷新
                // Pull-to-refresh clears every filter (page 1, all areas, all categories, default
                // sort) and resets the tab labels, then rereads the city and coordinates in case
                // they changed.
                page = 1;
                regionId = "0";
                typeId = 0;
                index = 0;
                txtArea.setText("全部商圈");
                txtAll.setText("全部分类");
                txtAuto.setText("智能排序");

                initCityId();

                initData(page);
            }
        });

    }

    /**
     * 获取信息列表
     * @param pageNum
     */
    private void initData(int pageNum) {
        // Filters are added only when set. Example: regionId "0", typeId 5, index 2, page 3 sends
        // city_id, lng, lat, user_key, type_id=5, sort_desc=2 and last=3.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_id", cityId));
        params.add(new BasicNameValuePair("lng", lng));
        params.add(new BasicNameValuePair("lat", lat));
        params.add(new BasicNameValuePair("user_key", androidId));
        if (!"0".equals(regionId)){
            params.add(new BasicNameValuePair("sq_id", regionId));
        }
        if(typeId > 0) {
            params.add(new BasicNameValuePair("type_id", "" + typeId));
        }
        if(index > 0) {
            params.add(new BasicNameValuePair("sort_desc", "" + index));
        }

        params.add(new BasicNameValuePair("last", "" + pageNum));
        // The reply arrives in handler as what 22, or as an error or 404 code.
        HttpHelper.executePost(handler, 22, "https://www.shop-service.example/webservice/?action=suppliers_list", params);

        // Starts the loading animation only if one is not already showing.
        if (!isShow) {
            animStart();
        }
    }

    //设置点击及加载更多监听
    private void initListener() {
        // The fragment itself handles these clicks in onClick.
        areaLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        rl_btn_qrcode_container.setOnClickListener(this);
        rl_no_data_view.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
        mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // A list size that is a multiple of 10 is taken to mean more pages may follow: 20
                // shops fetches page 2 more, 23 shops just closes the footer.
                int remainder = shopBean.size() % 10;
                if (remainder == 0){
                    page = page + 1;
                    initData(page);
                }else{
                    mListView.onLoadComplete();
                }
            }
        });
    }

    /**
     * 处理主线程UI
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first ends all loading indicators, so none keeps spinning after an
            // error.
            mPtrFrameLayout.refreshComplete();
            mListView.onLoadComplete();
            dissMissDialog();
            animStop();
            // For code 1, posted by setChildListData, obj is not set and status is not used.
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case ErrorCode.ERROR:
                    LogUtils.e("Debug, " + TAG, "" + status.getErrorDescRes());
                    break;
                // Codes: 101 districts, 100 business areas, 1 redraw of both popup lists, 33
                // categories, 22 a page of shops, 11 a login result, 404 no data.
                case 101:
                    setGroupListData(status);
                    break;
                case 100:
                    setChildListData(status);
                    break;

                case 1:

                    // Child data is handed over only here, after setChildListData has attached the
                    // new adapter.
                    childAdapter.setChildData((ArrayList<RegionBean>) childCityList);
                    childAdapter.notifyDataSetChanged();
                    groupAdapter.notifyDataSetChanged();
                    break;
                case 33:
                    setChannelTypeListData(status);
                    break;

                case 22:
                    getData(status);
                    rl_no_data_view.setVisibility(View.GONE);
                    break;
                case 11:
                    // Saves the token, user id and name before opening the QR screen, so that
                    // screen sees a logged-in user.
                    LoginBean bean = GsonTools.getPerson(status.getContent(), LoginBean.class);
                    SaveToken.doSaveToken(sharedConfig, bean.getToken(), bean.getUser_id(), bean.getUser_name());
                    Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                    startActivity(intent);
                    break;

                case 404:
                    // Only an empty list shows the retry view, so a failed later page leaves
                    // already loaded shops visible.
                    if(shopBean.size() == 0) {
                        rl_no_data_view.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 显示地区popWindow
     */
    private void showAreaPopup() {
        // Inflates the two-column popup, then asks for the city's districts (region_type 3);
        // response 101 fills the left list and chains getChildData for groupIndex.
        choseView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_layout, null);
        initPopupWindow(choseView);
        groupListView = (ListView) choseView.findViewById(R.id.listview_group);
        childListView = (ListView) choseView.findViewById(R.id.listview_child);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("region_id", cityId));
        params.add(new BasicNameValuePair("region_type", "3")); // 请求区域和商圈列表
        HttpHelper.executePost(handler, 101, "https://www.shop-service.example/webservice/?action=region", params);
        // 显示进度条
        showProgressDialog();

        // 左侧列表点击监听事件setOnItemClickListener
        groupListView.setOnItemClickListener(new MyItemClick());
        // 右边列表点击监听事件
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking a business area sets the region filter and its label, then reloads from
                // page 1.
                requestType = 1;
                regionId = childCityList.get(position).getRegion_id();
                txtArea.setText(childCityList.get(position).getRegion_name());
                doLoadingData();
            }
        });

        // Tab index 0 makes the dismiss listener clear tabStateArr[0] and reset areaImg.
        initPopup(0,  areaImg);
    }

    /**
     * Clears the list and notifies so old shops vanish at once, requests page 1, then dismisses
     * the popup, whose listener restores the arrow, tab flag and background alpha.
     */
    private void doLoadingData() {
        shopBean.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        initData(page);
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

    /**
     * 显示自动排序popWindow
     * @param items 排序选项
     * @param position
     * @param img 设置箭头
     */
    private void showAutoPopup(final String [] items, final int position, final ImageView img) {
        choseView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_auto_list, null);
        initPopupWindow(choseView);
        autoListView = (ListView) choseView.findViewById(R.id.lv_auto_list);

        // Highlights the current sort: index 0 (default) and 1 both select item 0; index 3 selects
        // item 2.
        autoListView.setAdapter(new AutoListAdapter(getActivity(), items, Math.max(index - 1, 0)));
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored 1-based so 0 keeps meaning no sort parameter.
                index = i + 1;
                page = 1;
                txtAuto.setText(items[i]);
                doLoadingData();

            }
        });

        initPopup(position, img);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shops flagged presale "1" only show a notice instead of opening the detail screen.
        if ("1".equals(shopBean.get(position).getIs_presale())) {
            mToast.setText("商家即将上线，敬请期待");
            mToast.show();
        } else {
            Intent shopDetailIntent = new Intent(getActivity(), ShopDetailActivity.class);
            shopDetailIntent.putExtra("shop_id", shopBean.get(position).getSuppliers_id());
            startActivity(shopDetailIntent);
        }
    }

    // 显示查询商圈子列表
    private void getChildData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Needs cityList already loaded; region_type 4 asks for the business areas of the district
        // at groupIndex, answered as code 100.
        params.add(new BasicNameValuePair("region_id", cityList.get(groupIndex).getRegion_id())); // 获取区域ID
        params.add(new BasicNameValuePair("region_type", "4")); // 查询区域内商圈
        LogUtils.d("子菜单 根据区Id获取商圈  区id = ", cityList.get(groupIndex).getRegion_id());
        HttpHelper.executePost(handler, 100, "https://www.shop-service.example/webservice/?action=region", params);
        // 显示进度条
        showProgressDialog();
    }

    /**
     * 初始化PopupWindow
     * @param choseView 初始化布局窗口
     */
    private void initPopupWindow(View choseView) {
        // Full-width popup; a background together with focusable lets it close on outside touch
        // and the back key.
        mPopupWindow = new PopupWindow(choseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.shadow));
        mPopupWindow.update();
        mPopupWindow.setTouchable(true); // 设置pop窗口可以点击
        mPopupWindow.setFocusable(true); // 设置pop窗口可以聚焦 获取部分键盘事件
        choseView.setFocusableInTouchMode(true); // 触摸屏幕
    }

    private void initPopup(final int tabIndex, final ImageView img) {
        // Drops the popup just below the tab bar anchor.
        mPopupWindow.showAsDropDown(ll_shop_popup_bottom);

        // Runs on every kind of dismissal (outside tap, item choice, second tab tap), keeping the
        // tab flag, arrow and dimming in step with the popup.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img.setBackgroundResource(R.mipmap.arrow_down);
                tabStateArr[tabIndex] = false;
                WindowUtil.setBgAlpah(getActivity(), 1f);
            }
        });
    }

    /**
     * 处理渠道列表数据
     * @param status
     */
    private void setChannelTypeListData(Status status) {
        // The category popup opens only after this response arrives, not directly from the tab
        // click.
        ChannelTypeBean bean = GsonTools.getPerson(status.getContent(), ChannelTypeBean.class);
        channelTypeList = bean.getType_list();
        showAllTypePopup();
    }

    private void showAllTypePopup() {
        choseView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_auto_list, null);
        initPopupWindow(choseView);
        autoListView = (ListView) choseView.findViewById(R.id.lv_auto_list);

        autoListView.setAdapter(new AllTypeListAdapter(getActivity(), (ArrayList<ChannelTypeBean.Type_list>)channelTypeList));
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                // type_id arrives as a string and is parsed to int; any value above 0 becomes the
                // type_id filter.
                typeId = Integer.valueOf(channelTypeList.get(position).getType_id());
                txtAll.setText(channelTypeList.get(position).getType_name());
                doLoadingData();
            }
        });
        // Tab index 1 ties the dismiss listener to the category tab and allImg.
        initPopup(1, allImg);
    }

    /**
     * 设置子列表数据
     * @param status
     */
    private void setChildListData(Status status) {

        // Only the "region_list" part is parsed; the TypeToken supplies the List<RegionBean>
        // element type that erasure would otherwise lose.
        String data = JsonToBean.getContent(status.getContent(), "region_list");
        LogUtils.d("根据区域获得的商圈列表 子列表", data);
        Type listType = new TypeToken<List<RegionBean>>(){}.getType();
        childCityList = gson.fromJson(data, listType);
        // A fresh adapter is attached per response, and its data is filled by message 1 after this
        // handler call returns.
        childAdapter = new ChildAdapter(getActivity());
        childListView.setAdapter(childAdapter);
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = index;
        handler.sendMessage(msg); // 更新ui
    }

    /**
     * 设置组列表数据
     * @param status
     */
    private void setGroupListData(Status status) {
        // Parses districts and rebuilds the left adapter before getChildData, which reads cityList
        // at groupIndex, so this order is required.
        String data = JsonToBean.getContent(status.getContent(), "region_list");
        LogUtils.d("FragmentHome市区域列表", data);
        Type listType = new TypeToken<List<CityList>>() {}.getType();
        cityList = gson.fromJson(data, listType);
        groupAdapter = new GroupAdapter(getActivity(), (ArrayList<CityList>) cityList);
        groupListView.setAdapter(groupAdapter);
        // groupIndex keeps the last chosen district, so reopening the popup loads that district's
        // areas.
        getChildData();
    }

    /**
     * 请回信息列表数据
     * @param status
     */
    private void getData(Status status) {
        SuppliersListBean bean = GsonTools.getPerson(status.getContent(), SuppliersListBean.class);
        // Tells the list footer how many shops this page returned.
        mListView.setResultSize(bean.getSuppliers_list().size());
        // Later pages append to the existing list and adapter; page 1 replaces shopBean, so a new
        // adapter must be built around the new list.
        if (page >= 2) {

            shopBean.addAll(bean.getSuppliers_list());
            adapter.notifyDataSetChanged();
            mListView.onLoadComplete();

        } else {
            shopBean = bean.getSuppliers_list();

            adapter = new ShopListAdapter(getActivity(), (ArrayList<SuppliersListBean.Suppliers_list>) shopBean);
            mListView.setAdapter(adapter);
            mListView.setEmptyView(rl_no_shop_view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_btn_qrcode_container:
                // The QR screen needs a login; otherwise the login screen opens instead.
                if (LoginStatus.isLogin(sharedConfig)) {
                    Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.area_layout: // 区域
                // First tap opens the popup, points the arrow up and dims the screen to 0.7; a
                // second tap dismisses, and the dismiss listener clears the flag.
                tabStateArr[0] = !tabStateArr[0];
                if (tabStateArr[0]) {
                    showAreaPopup();
                    areaImg.setBackgroundResource(R.drawable.arrow_up);
                    WindowUtil.setBgAlpah(getActivity(), 0.7f);
                } else {
                    if(mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
                break;
            case R.id.all_layout:
                tabStateArr[1] = !tabStateArr[1];
                if (tabStateArr[1]) {
                    // The category popup appears only when response 33 arrives; a second tap
                    // before then finds nothing showing, so the arrow and alpha are reset here
                    // directly.
                    requestType = 2;
                    doRequestAllList();
                    allImg.setBackgroundResource(R.drawable.arrow_up);
                    WindowUtil.setBgAlpah(getActivity(), 0.7f);
                } else {
                    if(mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else { // 分类没有返回
                        allImg.setBackgroundResource(R.mipmap.arrow_down);
                        WindowUtil.setBgAlpah(getActivity(), 1f);
                    }
                }
                break;
            case R.id.auto_layout:
                tabStateArr[2] = !tabStateArr[2];
                if (tabStateArr[2]) {
                    requestType = 3;
                    showAutoPopup(DataConstans.autoListData, 2, autoImg);
                    autoImg.setBackgroundResource(R.drawable.arrow_up);
                    WindowUtil.setBgAlpah(getActivity(), 0.7f);
                } else {
                    if(mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
                break;
            case R.id.rl_no_data_view:
                // 下拉刷新
                mPtrFrameLayout.autoRefresh(); // 豆腐块框架下拉刷新
                rl_no_data_view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取渠道列表
     */
    private void doRequestAllList() {
        // Parameterless GET answered as code 33, which builds and shows the category popup.
        HttpHelper.executeGet(handler, 33, "https://www.shop-service.example/webservice/?action=channel");
        // 显示进度条
        showProgressDialog();
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if("".equals(cityId)) {
            cityId = sharedConfig.getString("city_id", "");
            CityNameIdUtil cityNameIdUtil = new CityNameIdUtil(getActivity(), sharedConfig);
            cityNameIdUtil.getCityName();
        }else if(shopBean.size() == 0 && isPreparedLoad == false) {
            isPreparedLoad = true;
            mPtrFrameLayout.autoRefresh();
        }
        if (!"".equals(cityId) && !cityId.equals(sharedConfig.getString("city_id", ""))) {
            initCityId();
            mPtrFrameLayout.autoRefresh();
        }

    }

    /**
     * Built in onCreate and reused for the presale notice.
     */
    private Toast mToast;
    @Override
    public void onResume() {
        super.onResume();
        // When city and both coordinates are still empty, they are reread on every resume and the
        // list refreshed, picking up a location stored after creation.
        if("".equals(lat) && "".equals(lng) && "".equals(cityId)) {
            initCityId();
            mPtrFrameLayout.autoRefresh();
        }
    }

    // 左侧列表点击监听
    class MyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Highlights the district, records it for getChildData, and requests its business
            // areas; the right list is replaced when code 100 returns.
            groupAdapter.setSelectedPosition(position);
            groupIndex = position;// 用于记录左边点击的位置，右边根据这个值找数据
            getChildData();
        }
    }

}
