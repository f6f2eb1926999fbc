/*
 * Looks up the device's city and its region id, stores them in the given SharedPreferences, and
 * moves the given activity on to MainActivity. getCityName asks an IP lookup service for the city
 * name, and doGetCityId then posts that name to the region endpoint with reply code 101.
 * showDiffCityName instead lets the user confirm a different city, and that request uses code 551.
 * Both replies, and any other code, are handled in mHandler; the fields city and cityName carry
 * the names between the callbacks.
 */
package com.telratia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.telratia.beans.CityIdBean;
import com.telratia.beans.CityNameBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CityNameIdUtil {

    private Activity mContext;
    private SharedPreferences sharedConfig;
    /**
     * Created without a Looper, so it binds to the Looper of the thread that constructs this
     * object. msg.obj is always read as a Status holding the JSON body.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Status status = (Status) msg.obj;
            switch (msg.what) {
                // 城市ID
                case 101:
                    String cityData = JsonToBean.getContent(status.getContent(), "region_info");
                    LogUtils.e("cityData", cityData);
                    CityIdBean cityId = GsonTools.getPerson(cityData, CityIdBean.class);
                    // An empty cityName means no city was saved when this object was built, so the
                    // detected city and its region id become the stored choice.
                    if ("".equals(cityName)) {
                        SharedPreferences.Editor editor = sharedConfig.edit();
                        editor.putString("city_name", city);
                        editor.putString("city_id", cityId.getRegion_id());
                        editor.commit();
                    } else {
                        if (!city.equals(cityName)) {
                        }
                    }

                    break;
                // Reply to the confirmed switch. Stores cityName, as set by showDiffCityName,
                // together with its region id, then opens MainActivity and finishes the given
                // activity.
                case 551:
                    String data = JsonToBean.getContent(status.getContent(), "region_info");
                    LogUtils.e("cityData", data);
                    CityIdBean id = GsonTools.getPerson(data, CityIdBean.class);
                    SharedPreferences.Editor editor = sharedConfig.edit();
                    editor.putString("city_name", cityName);
                    editor.putString("city_id", id.getRegion_id());
                    editor.commit();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    mContext.finish();
                    break;
                // Any other message code also leads straight to MainActivity.
                default:
                    Intent intent_def = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent_def);
                    mContext.finish();
                    break;
            }
        }
    };
    /**
     * Detected city, filled by getCityName's success callback before doGetCityId reads it.
     */
    private String city = "";
    /**
     * Saved or chosen city; it starts as the stored city_name, or as an empty string if none was
     * saved.
     */
    private String cityName = "";

    public CityNameIdUtil(Activity context, SharedPreferences sharedConfig) {
        this.mContext = context;
        this.sharedConfig = sharedConfig;
        cityName = sharedConfig.getString("city_name", "");
    }

    public void getCityName() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Five-second timeout. Only onSuccess is overridden, so a failed lookup stops here and no
        // region request is sent.
        client.setTimeout(5000);
        client.get(HttpHelper.serverUrl("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CityNameBean data = GsonTools.getPerson(response.toString(), CityNameBean.class);
                city = data.getCity();
                LogUtils.e("城市名称", city);
                doGetCityId();
            }
        });
    }

    private void doGetCityId() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("is_name", "1"));
        params.add(new BasicNameValuePair("region_name", city));
        HttpHelper.executePost(mHandler, 101,
                "https://api.example/webservice/?action=region", params);
    }

    /**
     * Cancels everything pending on the caller's handler, then asks whether to switch to cityName.
     * Confirm requests its region id and removes the two region keys; cancel opens MainActivity
     * and finishes the activity. cityName is assigned before the dialog so that the 551 reply
     * stores the right name.
     */
    public void showDiffCityName(String cityName, Handler handler) {
        handler.removeCallbacksAndMessages(null);
        this.cityName = cityName;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("当前定位城市与上一次不一致，是否进行切换?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getCityId(cityName);
                SharedPreferences.Editor editor = sharedConfig.edit();
                editor.remove("city_region_id");
                editor.remove("city_name_with_region");
                editor.apply();
                editor.commit();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent);
                mContext.finish();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void getCityId(String cityName) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("is_name", "1"));
        params.add(new BasicNameValuePair("region_name", cityName));
        HttpHelper.executePost(mHandler, 551,
                "https://api.example/webservice/?action=region", params);
    }
}
