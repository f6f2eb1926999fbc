/*
 * Shows suppliers as markers on a Baidu map around the user's current position. The overridden
 * hooks set the layout, wire the map, location client, orientation sensor and click listeners, and
 * read the type and type_id extras. The first location fix from MyLocationListener centres the map
 * and posts a supplier-list request with the coordinates, city and device id. The handler passes
 * the reply to getData, which either shows the empty view or adds one marker per supplier; a
 * marker click fills the info bar from the supplier stored on it. Lifecycle methods start and stop
 * location and sensor updates and forward resume, pause and destroy to the MapView.
 */
package com.telratia.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratia.R;
import com.telratia.base.BaseActivity;
import com.telratia.beans.SuppliersListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.listener.MyOrientationListener;
import com.telratia.utils.BaseTools;
import com.telratia.utils.JsonToBean;
import com.telratia.utils.LogUtils;
import com.telratia.utils.sharedpreference.SharedConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MarketMapActivity extends BaseActivity
{
	private MapView mMapView = null;
	private RelativeLayout	rl_map_container = null;
	private BaiduMap mBaiduMap;

	// 定位相关
	private LocationClient mLocationClient;
	/**
	 * Registered with mLocationClient in initMyLocation; it receives every fix.
	 */
	public MyLocationListener mMyLocationListener;
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * Last fix, written only by MyLocationListener; the orientation callback and center2myLoc read
	 * these, and they stay 0 until the first fix arrives.
	 */
	private double mCurrentLatitude;
	private double mCurrentLongitude;
	private float mCurrentAccracy;
	private MyOrientationListener myOrientationListener;
	/**
	 * Last sensor heading truncated to int, used as the arrow direction in both location-data
	 * builders.
	 */
	private int mXDirection;

	private RelativeLayout mMarkerInfoLy;// 布局：标注信息栏

	/**
	 * True until the first fix, so centring and the supplier request happen once per activity
	 * instance.
	 */
	private boolean isFristLocation = true;
	private int mCurrentStyle = 0;

	/**
	 * Checked by addInfosOverlay before it clears existing overlays.
	 */
	private boolean isFirstIn = true; // 是否是第一次进来

	private String cityId;
	private String androidId;
	private SharedPreferences sharedConfig;
	/**
	 * Last supplier list parsed by getData.
	 */
	private List<SuppliersListBean.Suppliers_list> shopBean;
	/**
	 * Chooses which request parameter type_id is sent as in getShopListData: 1 gives sq_id, 2
	 * type_id, 3 sort_desc, anything else no filter.
	 */
	private int type;//类型
	private int type_id;//类型ID

	private RelativeLayout rl_no_shop_view;

	/**
	 * One descriptor shared by every marker; it is recycled in onDestroy after the map view is
	 * destroyed.
	 */
	private BitmapDescriptor mIconMaker;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate so the map SDK is ready before any layout holding the MapView
		// is inflated.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_map);
	}

	@Override
	public void initView()
	{
		rl_no_shop_view=(RelativeLayout)this.findViewById(R.id.rl_no_shop_view);
		mMapView = (MapView) findViewById(R.id.id_bmapView);
		rl_map_container= (RelativeLayout) this.findViewById(R.id.rl_map_container);
		mMarkerInfoLy = (RelativeLayout) this.findViewById(R.id.id_marker_info);
		mBaiduMap = mMapView.getMap();
		mIconMaker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_maker);
		// Zoom is fixed here before any fix; the later newLatLng updates only move the centre and
		// keep this zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// onStart dereferences mLocationClient and myOrientationListener, so these must exist
		// before onStart runs.
		initMyLocation();
		initOritationListener();
		initMarkerClickEvent();
		initMapClickEvent();

		init();
	}

	/**
	 * 获取传入的类型数据
	 */
	@Override
	public void initData()
	{

		// The launching intent must carry extras; a missing key reads as 0, which adds no filter
		// parameter to the request.
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		type=bundle.getInt("type");
		type_id=bundle.getInt("type_id");
	}

	@Override
	public void setListener()
	{

	}

	private void init()
	{
		sharedConfig = new SharedConfig(this).GetConfig();
		androidId = BaseTools.getOnlyId(this);
		// Defaults to an empty string, so the request sends an empty city_id when none has been
		// saved.
		cityId = sharedConfig.getString("city_id", "");
	}

	/**
	 * 设置地图的点击事件
	 */
	private void initMapClickEvent()
	{
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{
			@Override
			public boolean onMapPoiClick(MapPoi arg0) 
			{
				// Returning false leaves POI taps to the map's default handling.
				return false;
			}
			@Override
			public void onMapClick(LatLng arg0) 
			{
				mMarkerInfoLy.setVisibility(View.GONE);// 隐藏信息Ly
				mBaiduMap.hideInfoWindow();// 隐藏InfoWindow
			}
		});
	}

	/**
	 * 设置某些Marker的点击事件
	 */
	private void initMarkerClickEvent()
	{
		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
		{
			public boolean onMarkerClick(Marker marker) 
			{
				// The "info" extra is always set in addInfosOverlay, which is what makes this cast
				// hold.
				SuppliersListBean.Suppliers_list info = (SuppliersListBean.Suppliers_list) marker.getExtraInfo().get("info");
				mMarkerInfoLy.setVisibility(View.VISIBLE);// 显示信息Ly
				popupInfo(mMarkerInfoLy, info);
				// Returning true consumes the click so the map does no default marker handling.
				return true;
			}
		});
	}

	/**
	 * Caches the two info-bar TextViews as the layout's tag so they are looked up only once.
	 */
	private class ViewHolder
	{
		TextView infoName;
		TextView infoAddress;
	}

	/**
	 * 在信息栏中显示商家信息
	 */
	protected void popupInfo(RelativeLayout mMarkerLy,SuppliersListBean.Suppliers_list info)
	{
		ViewHolder viewHolder = null;
		// The first call finds the views and stores the holder; later calls reuse it from the tag.
		if (mMarkerLy.getTag() == null)
		{
			viewHolder = new ViewHolder();
			viewHolder.infoName = (TextView) mMarkerLy.findViewById(R.id.info_name);
			viewHolder.infoAddress = (TextView) mMarkerLy.findViewById(R.id.info_address);
			mMarkerLy.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) mMarkerLy.getTag();
		viewHolder.infoName.setText(info.getSuppliers_name());
		viewHolder.infoAddress.setText(info.getSuppliers_address());
	}

	/**
	 * 初始化方向传感器
	 */
	private void initOritationListener()
	{
		myOrientationListener = new MyOrientationListener(getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener()
				{
					@Override
					public void onOrientationChanged(float x)
					{
						// Each heading change rebuilds the location data from the last stored fix,
						// so the arrow turns between fixes; before any fix this places it at
						// latitude 0, longitude 0.
						mXDirection = (int) x;

						// 构造定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mCurrentLatitude)
								.longitude(mCurrentLongitude).build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
						// 设置自定义图标
						BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
								.fromResource(R.drawable.navi_map_gps_locked);
						MyLocationConfiguration config = new MyLocationConfiguration(
								mCurrentMode, true, mCurrentMarker);
						mBaiduMap.setMyLocationConfigeration(config);
					}
				});
	}

	/**
	 * 初始化定位相关代码
	 */
	private void initMyLocation()
	{
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// 设置定位的相关配置
		LocationClientOption option = new LocationClientOption();
		// The "bd09ll" type matches the LatLng coordinates the map uses, and a scan span of 1000
		// ms asks for a fix about every second while the client is started.
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 添加覆盖物
	 */
	public void addInfosOverlay(List<SuppliersListBean.Suppliers_list> infos)
	{
		if (mBaiduMap != null) 
		{
			if (!isFirstIn)
			{
				mBaiduMap.clear();
				isFirstIn=false;
			}
		}
		// Latitude and longitude are parsed with Double.valueOf; a value that is not a number
		// throws, and no further markers are added.
		for (SuppliersListBean.Suppliers_list info : infos)
		{

			// 位置
			LatLng latLng = new LatLng(Double.valueOf(info.getLat()), Double.valueOf(info.getLng()));
			// 图标
			final BitmapDescriptor icon=mIconMaker;
			// With no icon the loop stops, so no further markers are added.
			if(null==icon) {
				break;
			}

			OverlayOptions options = new MarkerOptions().position(latLng).icon(icon).zIndex(5);
			Marker	marker = (Marker) mBaiduMap.addOverlay(options);
			
			// Stores the supplier on the marker so the marker click listener can read it back.
			Bundle extraInfo = new Bundle();
			extraInfo.putSerializable("info", info);
			marker.setExtraInfo(extraInfo);
		}
	}



	//获取店铺数据
	private void getShopListData(double latitude,double longitude){

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("city_id", cityId));
		// String concatenation turns the doubles into text, e.g. 39.9 becomes "39.9".
		params.add(new BasicNameValuePair("lng", longitude+""));
		params.add(new BasicNameValuePair("lat",latitude+""));
		params.add(new BasicNameValuePair("user_key",androidId));
		params.add(new BasicNameValuePair("map","1"));
		// For example type 2 with type_id 7 adds type_id=7.
		if(type==1){
			params.add(new BasicNameValuePair("sq_id",type_id+""));
		}else if(type==2){
			params.add(new BasicNameValuePair("type_id",type_id+""));
		}else if(type==3){
			params.add(new BasicNameValuePair("sort_desc",type_id+""));
		}
		// The reply comes back to handler with what 22; the progress dialog shown here is
		// dismissed there for any message.
		HttpHelper.executePost(handler, 22, "https://www.shop-service.example/webservice/?action=suppliers_list", params);
		showProgressDialog();
	}


	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			// msg.obj is expected to be the Status that HttpHelper delivers.
			Status status = (Status) msg.obj;
			switch (msg.what) {
				case 22:
					getData(status);
					break;
			}
		}
	};


	/**
	 * 数据处理
	 * @param status
     */
	private void getData(Status status){

		Gson gson = new Gson();
		// Only the text under "suppliers_list" is parsed, into a list of Suppliers_list.
		String result=JsonToBean.getContent(status.getContent(), "suppliers_list");
		Type type = new TypeToken<List<SuppliersListBean.Suppliers_list>>() {}.getType();
		shopBean=gson.fromJson(result, type);

		// An empty list hides the map container and shows the no-shop view instead.
		if(shopBean.size()==0){
			rl_no_shop_view.setVisibility(View.VISIBLE);
			rl_map_container.setVisibility(View.GONE);
		}else{

			rl_map_container.setVisibility(View.VISIBLE);
			addInfosOverlay(shopBean);
		}
	}



	/**
	 * 点击回到中心的图标
	 * 
	 * @param view
	 */
	public void onLeftBottomMyLocClick(View view) {
		center2myLoc();
	}
	
	/**
	 * 定位到我的位置
	 */
	private void center2myLoc()
	{
		// Moves the centre to the last stored fix without changing zoom; before any fix that is 0,
		// 0.
		LatLng ll = new LatLng(mCurrentLatitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	protected void onStart()
	{
		// 开启定位
		mBaiduMap.setMyLocationEnabled(true);
		// The isStarted check avoids starting the client twice when the activity returns to the
		// foreground.
		if (!mLocationClient.isStarted())
			mLocationClient.start();
		// 开启方向传感器
		myOrientationListener.start();
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		// 停止定位
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		// 停止方向传感器
		myOrientationListener.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// 退出时销毁定位
		mLocationClient.stop();
		mMapView.onDestroy();
		LogUtils.e("mMapView.onDestroy()", "mMapView.onDestroy()");
		mIconMaker.recycle();

		mIconMaker=null;
		mMapView=null;

		// Pending replies are dropped so getData never runs against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		mMapView.onPause();
		super.onPause();
	}

	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mXDirection)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Stores the fix so the orientation callback and center2myLoc can reuse it.
			mCurrentAccracy = location.getRadius();
			mBaiduMap.setMyLocationData(locData);
			mCurrentLatitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			// 设置自定义图标
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.navi_map_gps_locked);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker);

			mBaiduMap.setMyLocationConfigeration(config);

			// 第一次定位时，将地图位置移动到当前位置
			if(isFristLocation){
				isFristLocation = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// The supplier request is sent only from this first-fix branch, with the
				// coordinates just stored.
				getShopListData(mCurrentLatitude,mCurrentLongitude);
			}
		}
	}

	public void onGoThereClick(View view)
	{

	}

	public void onYouselfPhoneMaplick(View view)
	{

	}

	public void onReportWrongClick(View view)
	{

	}

	public void onMapBackClick(View view)
	{
		finish();
	}
}
