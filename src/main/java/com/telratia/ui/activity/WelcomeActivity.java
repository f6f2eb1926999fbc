/*
 * Splash screen that routes the user and records location. The BaseActivity hook overrides split
 * the work: initView starts the location client and the reverse geocoder, and initData either
 * opens GuideActivity on first launch or starts MainActivity after TIME. The first location fix
 * saves its coordinates and requests a reverse geocode. The result trims the city name, then
 * either requests the region id with request code 101, which handler stores with the name, or lets
 * CityNameIdUtil handle a city that differs from the saved one.
 */
package com.telratia.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telratia.R;
import com.telratia.base.BaseActivity;
import com.telratia.beans.CityIdBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.CityNameIdUtil;
import com.telratia.utils.JsonToBean;
import com.telratia.utils.LogUtils;
import com.telratia.utils.SaveToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WelcomeActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    private static final String TAG = "WelcomeActivity"; 
    /**
     * Delay in milliseconds before delayIntent opens MainActivity.
     */
    private static final int TIME = 2000;
    private boolean isFirst;
    /**
     * Loaded from preferences in initData and overwritten by each geocode result. Case 101 saves
     * whatever value it holds when the region reply arrives.
     */
    private String cityName; // 城市名
    /********************** baidu *********************/
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Ensures only the first fix is saved and reverse-geocoded; later fixes are ignored.
     */
    private boolean isFristLocation = true; // 判断是否是第一次定位
    private GeoCoder mSearch = null; // 搜索类
    private String city; // 百度城市名
    /**************************************************/
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_welcome);
        // mContext is used as the dialog context in showSettingNetWork.
        mContext = this;
    }
    
    @Override
    protected void onResume() { 
        super.onResume();
    }

    @Override
    public void initView() {
        // The result listener is registered before the location client starts, so it is in place
        // before the first fix can request a reverse geocode.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        // 接下来 , 启动SDK的函数
        mLocClient.start();
    }

    @Override
    public void initData() {
        // 从 SharedPreferences中得到当前城市
        cityName = sharedConfig.getString("city_name", "");
        // 第一次打开程序
        isFirst = sharedConfig.getBoolean("is_first_open_app", true);
        // The flag defaults to true when the key has never been written.
        if (isFirst) {
            // 初始化城市名和id
            CityNameIdUtil cityNameIdUtil = new CityNameIdUtil(this, sharedConfig);
            cityNameIdUtil.getCityName();
            // 跳到向导界面
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            // Finishing here keeps the back key from returning to the splash screen.
            finish();
        } else {
            delayIntent();
        }
        
        // Both flags are written on every launch, whichever branch above ran.
        SaveToken.doSaveAppIsExits(sharedConfig, true);
        // 有可能修改手机号 修改密码后 当前处在登录状态 还没有退出 就重新打开app 所以要把是否需要加载资料 的标志位 变成true
        SaveToken.doSaveIsNeedLoadUserInfo(sharedConfig, true);
    }
    
    /**
     * Case 101 extracts region_info from the reply and saves the city name and region id together.
     * The delayed MainActivity runnable is also posted on this handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Status status = (Status) msg.obj;
            switch (msg.what) {
            // 获取城市名和id
            case 101:
                String cityData = JsonToBean.getContent(status.getContent(), "region_info");
                LogUtils.e("cityData", cityData);
                CityIdBean cityId = GsonTools.getPerson(cityData, CityIdBean.class);
                SharedPreferences.Editor editor = sharedConfig.edit();
                // 城市名
                editor.putString("city_name", cityName);
                editor.putString("city_id", cityId.getRegion_id());
                editor.commit();
                break;
            }
        }
    };


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // This early return skips mLocClient.stop() below, so after a failed lookup the client
        // runs until onDestroy.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtils.e("WelcomeActivityBaidu Map Search", "抱歉，未能找到结果");
            return;
        }
        cityName = result.getAddressDetail().city;
        // 去掉城市名的最后一个字（如“市”）
        cityName = cityName.substring(0, cityName.length() - 1);
        // 如果还没有保存城市名 则 获取的城市名保存
        if ("".equals(sharedConfig.getString("city_name", ""))) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // 是名字
            params.add(new BasicNameValuePair("is_name", "1"));
            // 区域名字
            params.add(new BasicNameValuePair("region_name", cityName));
            HttpHelper.executePost(handler, 101, "https://www.app-service.example/webservice/?action=region", params);
        } else if (!cityName.equals(sharedConfig.getString("city_name", ""))) {
            /**
             * 百度 得到中心点经纬度，检索信息（当前城市） 判断当前城市名 与 以前保存 的城市名是否相同 如果不同 则显示是否改变 城市的窗口
             */
            CityNameIdUtil cityUtil = new CityNameIdUtil(this, sharedConfig);
            cityUtil.showDiffCityName(cityName, handler);
        }
        LogUtils.e("WelcomeActivity CityName ", cityName);
        mLocClient.stop();
    }

    /**
     * Null locations are ignored. The first fix stores longitude and latitude as strings in
     * sharedConfig, then asks mSearch for the address at that point.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double lng = location.getLongitude();
                double lat = location.getLatitude();
                if (isFristLocation) {
                    isFristLocation = false;
                 // 获取当前位置 并保存
                    SharedPreferences.Editor editor = sharedConfig.edit();
                    editor.putString("first_lng", lng + "");
                    editor.putString("first_lat", lat + "");
                    editor.commit();
                    LogUtils.e("WelcomeActivity当前经纬度", "保存 lng " + lng + ", lat" + lat);
                    LatLng ptCenter = new LatLng(lat, lng);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                }
            }
        }
    }

    /**
     * Offers to open the system network settings. The positive button picks the settings intent by
     * API level, and any exception from building or starting it is only printed.
     */
    private void showSettingNetWork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("没有可用的网络");
        builder.setMessage("是否对网络进行设置?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // 跳转到移动网络设置界面
                try {
                    String sdkVersion = android.os.Build.VERSION.SDK;
                    // Build.VERSION.SDK is a string that gets parsed to an int; for example, "19"
                    // gives 19, which is above 10, so the generic wireless settings action is
                    // used.
                    if (Integer.valueOf(sdkVersion) > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void setListener() {

    }

    /**
     * Opens MainActivity after TIME ms via the shared handler, then finishes the splash screen.
     */
    private void delayIntent() {
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                WelcomeActivity.this.startActivity(intent);
                WelcomeActivity.this.finish();
            }
        }, TIME);
    }
    

    @Override
    protected void onDestroy() {
        // Stops the client started in initView before the base teardown runs.
        mLocClient.stop();
        super.onDestroy();
    }
    
    
}
