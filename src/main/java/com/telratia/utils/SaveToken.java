/*
 * Writes the user's login data and app-wide change flags into SharedPreferences, one method per
 * group of keys. Every method opens its own editor and calls commit, which writes synchronously;
 * the returned success flag is ignored. Values read back later, such as real_name_status and
 * is_bank in LoginStatus, come from these keys.
 */
package com.telratia.utils;

import android.content.SharedPreferences;

/**
 * 描述:保存登录信息与用户状态
 */
public class SaveToken {

    /**
     * Stores the token, user id and nick name together in a single commit.
     */
    public static void doSaveToken(SharedPreferences sharedConfig, String token,
                                    String userId, String name) {
		SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putString("user_token", token);
        editor.putString("user_id", userId);
        editor.putString("nick_name", name);
		editor.commit();
	}

    /**
     * The status is stored as given; LoginStatus.realNameStatu treats only "1" as verified.
     */
    public static void doSaveRealNameStatus(SharedPreferences sharedConfig, String status, String realName) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putString("real_name_status", status);
        editor.putString("name", realName);
        editor.commit();
    }

    /**
     * Converts the server string to a boolean: only "1" stores true, and any other value or null
     * stores false.
     */
    public static void doSaveIsBank(SharedPreferences sharedConfig, String isBank) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("is_bank", "1".equals(isBank));
        editor.commit();
    }

    public static void doSaveMobileNumber(SharedPreferences sharedConfig, String mobile) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putString("mobile_number", mobile);
        editor.commit();
    }

    /**
     * Each of the following methods stores one boolean under a fixed key and overwrites any
     * earlier value.
     */
    public static void doSaveJustLoginNow(SharedPreferences sharedConfig, boolean isDoLogin) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("sp_do_login_ok", isDoLogin);
        editor.commit();
    }

    /**
     * The flag goes to is_balance_change. The red-packet variant below uses a separate key, so the
     * two flags can be set independently.
     */
    public static void doSaveMoneyChange(SharedPreferences sharedConfig, boolean isMoneyChange) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("is_balance_change", isMoneyChange);
        editor.commit();
    }

    public static void doSaveRedPacketsMoneyChange(SharedPreferences sharedConfig, boolean isMoneyChange) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("is_redpackets_change", isMoneyChange);
        editor.commit();
    }

    public static void doSavePayStatus(SharedPreferences sharedConfig, boolean isPaySuccess) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("is_consume_pay_success", isPaySuccess);
        editor.commit();
    }

    public static void doSaveChangeAvatar(SharedPreferences sharedConfig, boolean isChangeAvatar) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("is_upload_avatar", isChangeAvatar);
        editor.commit();
    }

    public static void doSaveUserInfoChange(SharedPreferences sharedConfig, boolean isUserInfoChange) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("user_info_change", isUserInfoChange);
        editor.commit();
    }

    public static void doSaveIsLoginOut(SharedPreferences sharedConfig, boolean isLoginOut) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("login_out", isLoginOut);
        editor.commit();
    }

    /**
     * The value is written under sp_not_login, which is the key readers must use.
     */
    public static void doSaveIsNeedLoadUserInfo(SharedPreferences sharedConfig, boolean isNeedLoad) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("sp_not_login", isNeedLoad);
        editor.commit();
    }

    public static void doSaveAppIsExits(SharedPreferences sharedConfig, boolean isAppExit) {
        SharedPreferences.Editor editor = sharedConfig.edit();
        editor.putBoolean("app_exit", isAppExit);
        editor.commit();
    }
}
