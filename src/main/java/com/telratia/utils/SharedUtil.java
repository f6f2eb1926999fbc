/*
 * Each instance obtains a UMSocialService for the descriptor com.umeng.share at construction and
 * keeps it in a private field.
 */
package com.telratia.utils;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 描述:工具类
 */
public class SharedUtil {

    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    public SharedUtil() {
    }

}
