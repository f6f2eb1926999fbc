/*
 * Static checks that read the account state kept in SharedPreferences, plus autoLogin, which
 * resends the stored user name and password.
 */
package com.telratia.utils;

import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.telratia.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginStatus {
    /**
     * Logged in means a non-empty user_name; a missing key reads as empty.
     */
    public static boolean isLogin(SharedPreferences sp) {
        String userName = sp.getString("user_name", "");
        if (!"".equals(userName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only status "1" returns true. With a toast, "0", "2" and "3" each show their message before
     * returning false, and any other value returns false silently. With a null toast, no message
     * is ever shown.
     */
    public static boolean realNameStatu(SharedPreferences sp, Toast mToast) {
        String statu = sp.getString("real_name_status", "");
        if (mToast != null) {
            if ("0".equals(statu)) {
                mToast.setText("实名认证审核中");
                mToast.show();
                return false;
            } else if ("1".equals(statu)) {
                return true;
            } else if ("2".equals(statu)) {
                mToast.setText("实名未认证");
                mToast.show();
                return false;
            } else if ("3".equals(statu)) {
                mToast.setText("实名认证未通过");
                mToast.show();
                return false;
            } else {
                return false;
            }
        } else {
            if ("1".equals(statu)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Both flags read false when their key was never written.
     */
    public static boolean isPayPsd(SharedPreferences sp) {
        return sp.getBoolean("is_pay_psd_exits", false);
    }

    public static boolean isBankCard(SharedPreferences sp) {
        return sp.getBoolean("is_bank", false);
    }

    /**
     * Posts the stored credentials with type_id 0. The reply goes to the handler under code 11, so
     * the caller's handler must handle that code. Missing keys are sent as empty strings.
     */
    public static void autoLogin(SharedPreferences sp, Handler handler) {
        String strUserName = sp.getString("user_name", "");
        String strPsd = sp.getString("user_psd", "");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_name", strUserName));
        params.add(new BasicNameValuePair("password", strPsd));
        params.add(new BasicNameValuePair("type_id", "0"));
        // 执行登录
        HttpHelper.executePost(handler, 11,
                "https://api.example/webservice/?action=login", params);
    }
}
