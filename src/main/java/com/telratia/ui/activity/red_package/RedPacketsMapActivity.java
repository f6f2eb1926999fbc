/*
 * Tracks the device's position on a Baidu map, asks a web service for nearby red packets once the
 * first location fix arrives, and draws one marker per shop packet and per user-given packet.
 * onCreate runs init, which reads the city and account values from shared config, and then
 * initView, which builds the map, location client, orientation listener, click listeners and two
 * popup windows; onStart is what actually starts location updates. Tapping a marker fills one of
 * two info panels and copies the order, supplier and packet ids into fields, which the claim
 * buttons then post. All three server replies come back through one Handler keyed by message code,
 * and a successful claim clears and reloads the markers.
 */
package com.telratia.ui.activity.red_package;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.red_packets.GetRedPacketsResult;
import com.telratia.beans.red_packets.RedPacketsList;
import com.telratia.beans.red_packets.RedPacketsList.Suppliers_list;
import com.telratia.beans.red_packets.RedPacketsList.Users_list;
import com.telratia.beans.red_packets.RedPacketsSendResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.LoadImage;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.listener.MyOrientationListener;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.utils.BaseTools;
import com.telratia.utils.LogUtils;
import com.telratia.utils.SaveToken;
import com.telratia.utils.WindowUtil;
import com.telratia.utils.sharedpreference.SharedConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fields below are shared state between marker taps, the claim buttons and the Handler. The public
 * methods that take a View are entry points called with the clicked view; none of them is
 * registered in this class, and setListener is empty.
 */
public class RedPacketsMapActivity extends BaseWithTitleActivity {

    // Location
    private BitmapDescriptor mIconMaker;
    /**
     * Marker bitmaps for user-given packets; both icons are recycled and set to null in onDestroy,
     * after which addInfosOverlay stops adding markers.
     */
    private BitmapDescriptor mUserIconMaker;
    /**
     * Stays null until initView runs; MyLocationListener checks it before touching the map.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private RelativeLayout rlMapContainer = null;
    /**
     * Used by both the location callback and the orientation callback each time they rebuild the
     * MyLocationConfiguration.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL; //  普通 跟随 罗盘
    private int mCurrentStyle = 0;
    /**
     * The last fix is cached here so the orientation callback and center2myLoc can reuse it; until
     * the first fix arrives these are 0.0.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    /**
     * Radius from the last fix, reused by the orientation callback so the accuracy circle keeps
     * its size between fixes.
     */
    private float mCurrentAccracy;
    /**
     * Cleared on the first fix so the map is centred and the packet list fetched only once; later
     * fetches come only from resetMapDatas, and stopping and restarting the activity does not
     * reset it.
     */
    private boolean isFristLocation = true;
    private MyOrientationListener myOrientationListener;
    /**
     * Heading in whole degrees, truncated from the sensor value, so 123.9 becomes 123.
     */
    private int mXDirection;
    /**
     * Panel for a shop packet; the marker click handler keeps it and mUserMarkerInfoLy mutually
     * exclusive, and a tap on empty map hides both.
     */
    private RelativeLayout mMarkerInfoLy;
    private RelativeLayout mUserMarkerInfoLy;
    private RelativeLayout btn_map_back;

    // Popup Window
    private PopupWindow mPopupWindow;
    private View mPopupWindowView;
    private PopupWindow mPopupQuestion;
    private View mPopupQuestionView;
    private TextView see_shop;
    private TextView rob_num;
    private RelativeLayout rlShopRed;
    private RelativeLayout rlUserRed;
    private TextView pop_shop_name;
    private TextView txt_shop_tel;
    private TextView txt_shop_special;
    private TextView txt_shop_activity;
    private TextView txt_user_use_rule;

    /**
     * Filled in init from the "city_id" key, or an empty string when that key is absent, and sent
     * with every list request.
     */
    private String cityId;
    /**
     * orderId, suppliersId, redId, r_user_id and isAlreadyRob describe the most recently tapped
     * marker; popupInfo or popupUserInfo overwrite them, and the claim and shop-detail handlers
     * read them.
     */
    private String orderId;
    private String suppliersId;
    private String redId;
    private String r_user_id;
    /**
     * The value "1" makes popupInfo show the already-claimed details; the shop claim request sends
     * it back unchanged as is_have_receive.
     */
    String isAlreadyRob;
    /**
     * Recorded on each marker tap and read later by robResult to decide which section of the
     * success popup to fill.
     */
    private boolean isUserRedPackets = false;

    /**
     * Both lists are replaced by getData on each list reply and emptied by resetMapDatas before a
     * reload.
     */
    private List<Suppliers_list> suppliers_listBean;
    private List<Users_list> user_listBean;

    // Android Id
    private String androidId;
    /**
     * Source of city_id, user_id and user_token; missing keys fall back to empty strings in every
     * read here.
     */
    private SharedPreferences sharedConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Baidu map SDK must be initialised before the layout holding the MapView is inflated,
        // so this call comes before super.onCreate and setContentLayout.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_map);
        // init runs first so sharedConfig, cityId and androidId are already set when a location
        // fix triggers the list request.
        init();
        initView();
        setListener();
    }

    private void initView() {
        // imgBtnQuestion and txtTitle come from the title-bar base class; the question button
        // opens the help popup through onRedQuestionClick.
        imgBtnQuestion.setVisibility(View.VISIBLE);
        txtTitle.setText(R.string.title_rob_red_packets);
        mMapView = (MapView) findViewById(R.id.id_bmapView);
        rlMapContainer = (RelativeLayout) findViewById(R.id.rl_map_container);
        rlMapContainer.setVisibility(View.VISIBLE);
        mMarkerInfoLy = (RelativeLayout) findViewById(R.id.rl_red_packets_shop_popupwinow);
        mUserMarkerInfoLy = (RelativeLayout) findViewById(R.id.rl_user_red_packets_shop_popupwinow);
        btn_map_back = (RelativeLayout) findViewById(R.id.btn_map_back);
        btn_map_back.setVisibility(View.GONE);

        mBaiduMap = mMapView.getMap();
        // 地图标记
        mIconMaker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_red_packets);
        mUserIconMaker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_user_red_packets);

        // Zoom 15 is applied once here; the first fix and later recentring only move the centre
        // and keep this zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        // The location client is configured here but not started; onStart starts it.
        initMyLocation();
        initOritationListener();
        initMarkerClickEvent();
        initMapClickEvent();
        initPopupWindow();
    }

    private void initPopupWindow() {
        initPopupWindowView();
        // The success popup is built once and reused for every successful claim; a non-null
        // background drawable together with focusable lets the back key dismiss it.
        mPopupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // setBgAlpah is called with 0.7 whenever a popup is shown, so each dismissal
                // restores 1.0 here.
                WindowUtil.setBgAlpah(RedPacketsMapActivity.this, 1.0f);
            }
        });

        // The help popup gets the same setup and the same dismiss behaviour as the success popup.
        mPopupQuestion = new PopupWindow(mPopupQuestionView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupQuestion.setFocusable(true);
        mPopupQuestion.setOutsideTouchable(false);
        mPopupQuestion.setBackgroundDrawable(new BitmapDrawable());
        mPopupQuestion.update();
        mPopupQuestion.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.setBgAlpah(RedPacketsMapActivity.this, 1.0f);
            }
        });
    }

    private void initPopupWindowView() {
        // Both popup views are inflated without a parent once; their child views are looked up
        // here and reused for every later show.
        mPopupQuestionView = LayoutInflater.from(this).inflate(R.layout.pop_rob_question, null);
        mPopupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_rob_red_packets_success, null);
        // rlShopRed and rlUserRed are the shop and user sections of the success popup, which
        // robResult switches on or off per claim.
        rlShopRed = ((RelativeLayout) mPopupWindowView.findViewById(R.id.shop_red_container));
        rlUserRed = ((RelativeLayout) mPopupWindowView.findViewById(R.id.user_red_container));
        see_shop = ((TextView) mPopupWindowView.findViewById(R.id.see_shop));
        rob_num = ((TextView) mPopupWindowView.findViewById(R.id.rob_num));
        pop_shop_name = ((TextView) mPopupWindowView.findViewById(R.id.pop_shop_name));
        txt_shop_tel = ((TextView) mPopupWindowView.findViewById(R.id.txt_shop_tel));
        txt_shop_special = ((TextView) mPopupWindowView.findViewById(R.id.txt_shop_special));
        txt_shop_activity = ((TextView) mPopupWindowView.findViewById(R.id.txt_shop_activity));
        txt_user_use_rule = ((TextView) mPopupWindowView.findViewById(R.id.txt_user_use_rule));
    }


    private void setListener() {

    }

    /**
     * Reads only local values: the shared config, a device id from BaseTools.getOnlyId that is
     * sent as user_key, and the saved city id.
     */
    private void init() {
        sharedConfig = new SharedConfig(RedPacketsMapActivity.this).GetConfig();
        androidId = BaseTools.getOnlyId(RedPacketsMapActivity.this);
        cityId = sharedConfig.getString("city_id", "");
    }

    private void initMapClickEvent() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                // Returning false leaves POI taps to the map's default handling.
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // A tap on empty map hides both info panels and any info window, but leaves the
                // stored ids of the last tapped marker in place.
                mMarkerInfoLy.setVisibility(View.GONE);
                mUserMarkerInfoLy.setVisibility(View.GONE);
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    private void initMarkerClickEvent() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The extra-info bundle is the one attached in addInfosOverlay; its boolean flag
                // picks both the key ("user_info" or "info") and the type to cast to, so the keys
                // here must match those used there.
                if (marker.getExtraInfo().getBoolean("is_user_red_packets")) {
                    isUserRedPackets = true;
                    Users_list user_info = (Users_list) marker.getExtraInfo().get("user_info");
                    mUserMarkerInfoLy.setVisibility(View.VISIBLE);
                    mMarkerInfoLy.setVisibility(View.GONE);
                    popupUserInfo(mUserMarkerInfoLy, user_info);
                } else {
                    isUserRedPackets = false;
                    Suppliers_list suppliers_info = (Suppliers_list) marker.getExtraInfo().get("info");
                    mMarkerInfoLy.setVisibility(View.VISIBLE);
                    mUserMarkerInfoLy.setVisibility(View.GONE);
                    popupInfo(mMarkerInfoLy, suppliers_info);
                }
                // Returning true consumes the tap, so the map does not also run its default marker
                // behaviour.
                return true;
            }
        });
    }

    /**
     * The child views are looked up once per panel and cached as a ViewHolder in the panel's tag;
     * each later tap only refills text and visibility and records the marker's ids.
     */
    protected void popupInfo(RelativeLayout mMarkerLy, Suppliers_list info) {
        if (mMarkerLy.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.shopName = (TextView) mMarkerLy.findViewById(R.id.txt_red_map_shop_name);
            viewHolder.has_no_rob = (RelativeLayout) mMarkerLy.findViewById(R.id.has_no_rob);
            viewHolder.already_rob = (RelativeLayout) mMarkerLy.findViewById(R.id.already_rob);
            viewHolder.see_shop_detail = (TextView) mMarkerLy.findViewById(R.id.see_shop_detail);
            viewHolder.alreadyRobShopName = (TextView) mMarkerLy.findViewById(R.id.pop_shop_name);
            viewHolder.alreadyRobShopSpe = (TextView) mMarkerLy.findViewById(R.id.txt_shop_special);
            viewHolder.alreadyRobShopActivity = (TextView) mMarkerLy.findViewById(R.id.txt_shop_activity);
            viewHolder.alreadyRobShopTel = (TextView) mMarkerLy.findViewById(R.id.txt_shop_tel);
            viewHolder.see_shop = (TextView) mMarkerLy.findViewById(R.id.see_shop_detail);
            mMarkerLy.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) mMarkerLy.getTag();
        viewHolder.shopName.setText(info.getSuppliers_name() + "给会员发红包了！");
        orderId = info.getOrder_id();
        suppliersId = info.getSuppliers_id();
        isAlreadyRob = info.getIs_have_receive();
        // Any value other than "1", including null, shows the has_no_rob layout with its claim
        // button instead of the shop details.
        if ("1".equals(isAlreadyRob)) {
            viewHolder.has_no_rob.setVisibility(View.GONE);
            viewHolder.already_rob.setVisibility(View.VISIBLE);
            viewHolder.alreadyRobShopName.setText(info.getSuppliers_name());
            // Each detail line is hidden only for an exact empty string; any other value,
            // including null, makes the line visible with its prefix.
            if (!"".equals(info.getSuppliers_contact())) {
                viewHolder.alreadyRobShopTel.setVisibility(View.VISIBLE);
                viewHolder.alreadyRobShopTel.setText("电话：" + info.getSuppliers_contact());
            } else {
                viewHolder.alreadyRobShopTel.setVisibility(View.GONE);
            }
            if (!"".equals(info.getFeature())) {
                viewHolder.alreadyRobShopSpe.setText("特色推荐：" + info.getFeature());
                viewHolder.alreadyRobShopSpe.setVisibility(View.VISIBLE);
            } else {
                viewHolder.alreadyRobShopSpe.setVisibility(View.GONE);
            }
            if (!"".equals(info.getSuppliers_activity())) {
                viewHolder.alreadyRobShopActivity.setVisibility(View.VISIBLE);
                // A supplier id of "0" marks a platform packet: the shop link is hidden and the
                // activity line gets the platform label rather than the shop label.
                if ("0".equals(info.getSuppliers_id())) {
                    viewHolder.see_shop.setVisibility(View.GONE);
                    viewHolder.alreadyRobShopActivity.setText("平台活动：" + info.getSuppliers_activity());
                } else {
                    viewHolder.see_shop.setVisibility(View.VISIBLE);
                    viewHolder.alreadyRobShopActivity.setText("店铺活动：" + info.getSuppliers_activity());
                }
            } else {
                viewHolder.alreadyRobShopActivity.setVisibility(View.GONE);
            }
        } else {
            viewHolder.has_no_rob.setVisibility(View.VISIBLE);
            viewHolder.already_rob.setVisibility(View.GONE);
        }
    }

    /**
     * A separate panel, with its own tagged ViewHolder, is filled for user-given packets; this
     * also stores the packet id and owner id that onRobRightUserRedPacketsNowClick posts.
     */
    protected void popupUserInfo(RelativeLayout mMarkerLy, Users_list info) {
        if (mMarkerLy.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.userName = (TextView) mMarkerLy.findViewById(R.id.txt_red_map_user_name);
            viewHolder.userRedNum = (TextView) mMarkerLy.findViewById(R.id.user_red_packets_num);
            viewHolder.avatarImg = (ImageView) mMarkerLy.findViewById(R.id.img_avatar_personal_account);
            mMarkerLy.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) mMarkerLy.getTag();
        String tel = info.getSuppliers_contact();
        // An 11-character contact is masked with BaseTools.hideMiddleMobile, a contact of any
        // other length is shown as is, and an empty contact falls back to the user name.
        if (!"".equals(tel)) {
            if (tel.length() == 11) {
                tel = BaseTools.hideMiddleMobile(info.getSuppliers_contact());
            } else {
                tel = info.getSuppliers_contact();
            }
            viewHolder.userName.setText(tel);
        } else {
            viewHolder.userName.setText(info.getUser_name());
        }
        viewHolder.userRedNum.setText(info.getRedbag_money());
        // The avatar URL is built by appending the relative path from the list reply to a fixed
        // host.
        LoadImage.setAvatarImage(RedPacketsMapActivity.this, viewHolder.avatarImg, "http://www.redpacket-app.example/" + info.getHead_small_img());
        orderId = info.getOrder_id();
        redId = info.getId();
        r_user_id = info.getUser_id();
        suppliersId = info.getSuppliers_id();
        isAlreadyRob = info.getIs_have_receive();
    }

    /**
     * A single holder type serves both panels, and each panel's tag fills only its own fields;
     * see_shop and see_shop_detail are bound to the same view id.
     */
    private class ViewHolder {
        TextView userName;
        TextView userRedNum;
        ImageView avatarImg;

        TextView shopName;
        RelativeLayout has_no_rob;
        RelativeLayout already_rob;
        TextView see_shop_detail;
        TextView alreadyRobShopName;
        TextView alreadyRobShopSpe;
        TextView alreadyRobShopActivity;
        TextView alreadyRobShopTel;
        TextView see_shop;
    }

    /**
     * Opens the shop page for suppliersId, which is the value from the most recently tapped marker
     * of either kind.
     */
    public void alreadyRobGotoShopDetail(View view) {
        Intent intent = new Intent(RedPacketsMapActivity.this, ShopDetailActivity.class);
        intent.putExtra("shop_id", suppliersId);
        startActivity(intent);
    }

    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        // Each heading change rebuilds the location data from the cached fix and the new heading
        // and resets the configuration, so the direction arrow turns between one-second fixes.
        myOrientationListener = new MyOrientationListener(getApplicationContext());
        myOrientationListener.setOnOrientationListener(
                new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        mXDirection = (int) x;
                        // 构造定位数据
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(mCurrentAccracy)
                                .direction(mXDirection)
                                .latitude(mCurrentLatitude)
                                .longitude(mCurrentLongitude).build();
                        // 设置定位数据
                        mBaiduMap.setMyLocationData(locData);
                        // 设置自定义图标
                        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
                        // The true argument enables the direction arrow; the custom locked-GPS
                        // icon replaces the default location marker.
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                mCurrentMode, true, mCurrentMarker);
                        mBaiduMap.setMyLocationConfigeration(config);
                    }
                });
    }

    /**
     * Registers the listener and options only; the request interval of 1000 ms gives continuous
     * fixes about once a second while the client runs between onStart and onStop. animStart is
     * paired with animStop in the Handler, which runs when the first server reply arrives.
     */
    private void initMyLocation() {
        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开GPS
        option.setCoorType("bd09ll");// 设置坐标类型 bd09ll 百度经纬度坐标格式
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        animStart();
    }

    public class MyLocationListener implements BDLocationListener {
        /**
         * Every fix updates the location layer and the cached values; only the first also centres
         * the map and requests the packet list.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // The radius is used as accuracy, and the heading comes from the last orientation
            // callback.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()) // 精度 就是定位圈的半径
                    .direction(mXDirection) // 设置方向
                    .latitude(location.getLatitude()) // 纬度
                    .longitude(location.getLongitude()) // 经度
                    .build();
            mCurrentAccracy = location.getRadius();
            mBaiduMap.setMyLocationData(locData);
            // 将获取的经纬度保存到本地
            mCurrentLatitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            // 设置自定义图标
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
            MyLocationConfiguration config = new MyLocationConfiguration(
                    mCurrentMode, true, mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);
            // Negation turns the flag false, so this block runs on the first non-null fix only.
            if (isFristLocation) {
                isFristLocation = !isFristLocation;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                getRedPacketsListData(mCurrentLatitude, mCurrentLongitude);
            }
        }
    }

    /**
     * Each server reply lands here: the progress dialog and loading animation are stopped first,
     * and then the reply is routed by the code passed to HttpHelper.executePost: 62 for the packet
     * list, 63 for a shop claim and 65 for a user packet claim.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissMissDialog();
            animStop();
            // The Status carries the raw response text, which each handler parses with GsonTools
            // into its own result type.
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 62:
                    getData(status);
                    break;
                case 63:
                    robResult(status);
                    break;
                case 65:
                    robSharedResult(status);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取地图上的红包列表
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void getRedPacketsListData(double latitude, double longitude) {
        // Coordinates are sent as plain double strings, so 39.9 becomes "39.9"; user_id and token
        // are empty strings when absent from shared config, and sq_id is always sent empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_id", cityId));
        params.add(new BasicNameValuePair("lng", longitude + ""));
        params.add(new BasicNameValuePair("lat", latitude + ""));
        params.add(new BasicNameValuePair("user_key", androidId));
        params.add(new BasicNameValuePair("map", "1"));
        params.add(new BasicNameValuePair("sq_id", ""));
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        // The reply comes back to handler as message 62 and is processed by getData.
        HttpHelper.executePost(handler, 62, "https://www.redpacket-app.example/webservice/?action=redbag_list", params);
    }

    /**
     * 解析领取转赠红包的结果
     *
     * @param status
     */
    private void robSharedResult(final Status status) {
        // The three result fields are checked independently, so one reply can show more than one
        // toast; status values and error codes not listed below show nothing.
        RedPacketsSendResult data = GsonTools.getPerson(status.getContent(), RedPacketsSendResult.class);
        String give_status = data.getGivebag_status();
        String order_status = data.getOrder_status();
        String error_code = data.getErrorcode();
        // "1" means the packet was received: both change flags are saved to shared config, the
        // markers are reloaded and the user panel is hidden; "-1" shows a failure toast.
        if (give_status != null) {
            if ("1".equals(give_status)) {
                mToast.setText("领取成功");
                mToast.show();
                SaveToken.doSaveRedPacketsMoneyChange(sharedConfig, true);
                SaveToken.doSaveMoneyChange(sharedConfig, true);
                resetMapDatas();
                mUserMarkerInfoLy.setVisibility(View.GONE);
            } else if ("-1".equals(give_status)) {
                mToast.setText("领取失败");
                mToast.show();
            }
        }
        // A non-null order_status always produces a toast: "-1" reports a missing order, and any
        // other value the generic failure.
        if (order_status != null) {
            if ("-1".equals(order_status)) {
                mToast.setText("订单不存在");
                mToast.show();
            } else {
                mToast.setText("领取失败");
                mToast.show();
            }
        }
        // Codes 104 to 109 each map to their own message here, and the same codes carry different
        // meanings in robResult, so the two tables must not be merged.
        if (error_code != null) {
            if ("104".equals(error_code)) {
                mToast.setText("不能领取过期的红包");
                mToast.show();
            } else if ("105".equals(error_code)) {
                mToast.setText("您没领取该红包的权限");
                mToast.show();
            } else if ("106".equals(error_code)) {
                mToast.setText("用户没通过实名验证");
                mToast.show();
            } else if ("107".equals(error_code)) {
                mToast.setText("不能领取活动红包");
                mToast.show();
            } else if ("108".equals(error_code)) {
                mToast.setText("红包已领取，不能再领取");
                mToast.show();
            } else if ("109".equals(error_code)) {
                mToast.setText("不能领取自己转赠的红包哦！");
                mToast.show();
            }
        }
    }

    /**
     * 解析领取红包的数据
     *
     * @param status
     */
    private void robResult(final Status status) {
        dissMissDialog();
        GetRedPacketsResult bean = GsonTools.getPerson(status.getContent(), GetRedPacketsResult.class);
        String receiveredbag_status = bean.getReceiveredbag_status();
        String order_status = bean.getOrder_status();
        String error_code = bean.getErrorcode();
        // On success the reused success popup is shown centred over the map, and the section that
        // gets filled depends on isUserRedPackets from the last marker tap.
        if (receiveredbag_status != null) {
            if ("1".equals(receiveredbag_status)) {
                mMarkerInfoLy.setVisibility(View.GONE);
                mUserMarkerInfoLy.setVisibility(View.GONE);
                if (isUserRedPackets) {
                    mPopupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
                    rlUserRed.setVisibility(View.VISIBLE);
                    WindowUtil.setBgAlpah(RedPacketsMapActivity.this, 0.7f);
                    txt_user_use_rule.setText(bean.getSuppliers_allow());
                } else {
                    mPopupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
                    WindowUtil.setBgAlpah(RedPacketsMapActivity.this, 0.7f);
                    rlShopRed.setVisibility(View.VISIBLE);
                    // isShop is false only when the supplier id is "0"; that case hides the shop
                    // section and shop link and labels the activity as a platform one.
                    boolean isShop = false;
                    if ("0".equals(bean.getSuppliers_id())) {
                        rlShopRed.setVisibility(View.GONE);
                        see_shop.setVisibility(View.GONE);
                    } else {
                        see_shop.setVisibility(View.VISIBLE);
                        isShop = true;
                    }
                    pop_shop_name.setText(bean.getSuppliers_name());
                    // As in popupInfo, only an exact empty string hides a detail line.
                    if (!"".equals(bean.getSuppliers_contact())) {
                        txt_shop_tel.setText("电话：" + bean.getSuppliers_contact());
                        txt_shop_tel.setVisibility(View.VISIBLE);
                    } else {
                        txt_shop_tel.setVisibility(View.GONE);
                    }
                    if (!"".equals(bean.getFeature())) {
                        txt_shop_special.setText("特色推荐：" + bean.getFeature());
                        txt_shop_special.setVisibility(View.VISIBLE);
                    } else {
                        txt_shop_special.setVisibility(View.GONE);
                    }
                    if (!"".equals(bean.getSuppliers_activity())) {
                        txt_shop_activity.setVisibility(View.VISIBLE);
                        if (isShop) {
                            txt_shop_activity.setText("店铺活动：" + bean.getSuppliers_activity());
                        } else {
                            txt_shop_activity.setText("平台活动：" + bean.getSuppliers_activity());
                        }
                    } else {
                        txt_shop_activity.setVisibility(View.GONE);
                    }
                }
                // The amount is set for both kinds of packet, then the map is reloaded and the
                // money-change flag saved.
                rob_num.setText(bean.getMoney());
                resetMapDatas();
                SaveToken.doSaveMoneyChange(sharedConfig, true);
            } else if ("-1".equals(receiveredbag_status)) {
                mToast.setText("领取失败");
                mToast.show();
            }
        }
        if (order_status != null) {
            if ("-1".equals(order_status)) {
                mToast.setText("订单不存在");
                mToast.show();
            } else {
                mToast.setText("领取失败");
                mToast.show();
            }
        }
        // Codes 104 to 107 are mapped here; any other code shows no toast.
        if (error_code != null) {
            if ("104".equals(error_code)) {
                mToast.setText("红包已经被领完");
                mToast.show();
            } else if ("105".equals(error_code)) {
                mToast.setText("已过了红包最后领取时间");
                mToast.show();
            } else if ("106".equals(error_code)) {
                mToast.setText("您已经领取过该红包");
                mToast.show();
            } else if ("107".equals(error_code)) {
                mToast.setText("没有权限领取红包");
                mToast.show();
            }
        }
    }

    /**
     * 刷新地图上的红包
     */
    private void resetMapDatas() {
        // The lists are emptied and fetched again at the last cached fix; getData replaces them
        // and redraws the markers when the reply arrives.
        suppliers_listBean.clear();
        user_listBean.clear();
        getRedPacketsListData(mCurrentLatitude, mCurrentLongitude);
    }

    /**
     * 解析地图上的红包列表
     *
     * @param status
     */
    private void getData(final Status status) {
        // The response is parsed into both lists, which are stored for resetMapDatas and drawn at
        // once.
        RedPacketsList bean = GsonTools.getPerson(status.getContent(), RedPacketsList.class);
        suppliers_listBean = bean.getSuppliers_list();
        user_listBean = bean.getUsers_list();
        addInfosOverlay(suppliers_listBean, user_listBean);
    }

    /**
     * 抢商家红包
     */
    public void onRobRightNowClick(View view) {
        // Sends the current user's id and token with the order and supplier ids of the last tapped
        // shop marker; the reply returns as message 63, and the progress dialog shown afterwards
        // is closed by the Handler.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("is_have_receive", isAlreadyRob));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("order_id", orderId));
        params.add(new BasicNameValuePair("supplier_id", suppliersId));
        HttpHelper.executePost(handler, 63, "https://www.redpacket-app.example/webservice/?action=redbag_receive", params);
        LogUtils.e("抢商家红包 params", "order_id=" + orderId + ", supplier_id=" + suppliersId);
        showProgressDialog();
    }

    /**
     * Here user_id carries the packet owner's id taken from the marker, while r_user_id carries
     * the current user's id from shared config; the reply returns as message 65.
     */
    public void onRobRightUserRedPacketsNowClick(View view) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", r_user_id));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("order_id", orderId));
        params.add(new BasicNameValuePair("id", redId));
        params.add(new BasicNameValuePair("r_user_id", sharedConfig.getString("user_id", "")));
        HttpHelper.executePost(handler, 65, "https://www.redpacket-app.example/webservice/?action=redbag_give", params);
        showProgressDialog();
    }

    public void onGotoShopDetail(View view) {
        Intent intent = new Intent(RedPacketsMapActivity.this, ShopDetailActivity.class);
        intent.putExtra("shop_id", suppliersId);
        startActivity(intent);
    }

    /**
     * Opens RedEnvelopeTransActivity with no extras.
     */
    public void onAlreadyRobRedClick(View view) {
        Intent intent = new Intent(RedPacketsMapActivity.this, RedEnvelopeTransActivity.class);
        startActivity(intent);
    }

    public void onTextRealNameTips(View view) {
    }

    /**
     * Dismissal also runs the popup's dismiss listener, which restores the 1.0 alpha.
     */
    public void onRobAgainClick(View view) {
        mPopupWindow.dismiss();
    }

    public void onKnowClick(View view) {
        mPopupQuestion.dismiss();
    }

    /**
     * Toggles the help popup: shown centred with 0.7 alpha, or dismissed if already showing.
     */
    public void onRedQuestionClick(View view) {
        if (!mPopupQuestion.isShowing()) {
            mPopupQuestion.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
            WindowUtil.setBgAlpah(RedPacketsMapActivity.this, 0.7f);
        } else {
            mPopupQuestion.dismiss();
        }
    }

    /**
     * 回到我的位置
     *
     * @param view
     */
    public void onLeftBottomMyLocClick(View view) {
        center2myLoc();
    }

    /**
     * Recentres on the cached fix without changing the zoom; before the first fix that is 0.0,
     * 0.0.
     */
    private void center2myLoc() {
        LatLng ll = new LatLng(mCurrentLatitude, mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 添加红包覆盖物 (图标标记)
     *
     * @param infos      商家红包
     * @param user_infos 个人红包
     */
    public void addInfosOverlay(List<Suppliers_list> infos, List<Users_list> user_infos) {
        // clear removes every overlay, including the markers from any earlier list, so each call
        // redraws the full set.
        if (mBaiduMap != null && mMapView != null) {
            mBaiduMap.clear();
        }
        // latLng keeps the position of the last marker added, which the final recentring uses.
        LatLng latLng = null;
        OverlayOptions overlayOptions;
        Marker marker;
        // Latitude and longitude arrive as strings and are parsed with Double.valueOf, so a
        // non-numeric value throws NumberFormatException.
        for (Suppliers_list info : infos) {
            //经纬度  纬度=拾取坐标x  经度=拾取坐标y
            latLng = new LatLng(Double.valueOf(info.getLat()), Double.valueOf((info.getLng())));
            // Once onDestroy has nulled the icons, the method returns before adding the rest of
            // the markers.
            if (mIconMaker == null) return;
            //图标
            overlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
            marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
            //绑定数据
            Bundle bundle = new Bundle();
            // The bundle keys and the flag must match those read in the marker click listener.
            bundle.putSerializable("info", info);
            bundle.putBoolean("is_user_red_packets", false);
            marker.setExtraInfo(bundle);
        }
        // User packets are added after the shop packets, so when this list is not empty the map
        // recentres on the last user packet.
        for (Users_list info : user_infos) {
            //经纬度  纬度=拾取坐标x  经度=拾取坐标y
            latLng = new LatLng(Double.valueOf(info.getLat()), Double.valueOf((info.getLng())));
            if (mUserIconMaker == null) return;
            //图标
            overlayOptions = new MarkerOptions().position(latLng).icon(mUserIconMaker).zIndex(5);
            marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
            //绑定数据
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", info);
            bundle.putBoolean("is_user_red_packets", true);
            marker.setExtraInfo(bundle);
        }
        // 遍历完后 根据最后的经纬度 将地图移动到 聚焦的 中心点
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        // This overrides the centring on the user's own position done at the first fix.
        mBaiduMap.setMapStatus(u);
    }


    /**
     * Location Control(连续定位 开启 停止 释放)
     */
    @Override
    protected void onStart() {
        // Location updates and the orientation sensor run only while the activity is started;
        // onStop turns off all three, and isStarted guards against a second start.
        mBaiduMap.setMyLocationEnabled(true);
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        myOrientationListener.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops the location layer, the client and the sensor so no callbacks update the map while
        // it is hidden.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        myOrientationListener.stop();
        super.onStop();
    }

    /**
     * Map Control
     */

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocationClient.stop();
        // The map view is destroyed first, and the icons are then recycled and nulled, which also
        // stops any later addInfosOverlay call from adding markers.
        mMapView.onDestroy();
        LogUtils.e("mMapView.onDestroy()", "mMapView.onDestroy()");
        mIconMaker.recycle();
        mUserIconMaker.recycle();
        mIconMaker = null;
        mUserIconMaker = null;
        // Both popups are dismissed before the window goes away, and their references are then
        // cleared.
        mPopupWindow.dismiss();
        if (mPopupWindow != null) {
            mPopupWindow = null;
        }
        mPopupQuestion.dismiss();
        if (mPopupQuestion != null) {
            mPopupQuestion = null;
        }
        // Pending replies are dropped so no handler code runs against destroyed views after this
        // point.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The MapView has to receive the activity's resume and pause calls, so both are forwarded
     * before calling super.
     */
    @Override
    protected void onResume() {
        /* 必须的操作 */
        mMapView.onResume();
        super.onResume();
    }

    /**
     * 在Activity执行onPause时执行MapView. onPause (),实现地图生命周期管理
     */
    @Override
    protected void onPause() {
        /* 必须的操作 */
        mMapView.onPause();
        super.onPause();
    }

}
