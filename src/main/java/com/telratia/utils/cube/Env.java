/*
 * Holds the environment tag in one static field shared across the process, starting at dev.
 */
package com.telratia.utils.cube;

/**
 * Env configuration
 */
public class Env {
    //配置的环境
    private static final String ENV_DEV = "dev"; //开发环境
    private static final String ENV_PRE = "pre"; //预发布环境
    private static final String ENV_PROD = "prod"; //生产环境

    /**
     * setEnvTag accepts any string; for an unknown tag or null, isProd, isPre and isDev all return
     * false.
     */
    private static String sEnvTag = ENV_DEV;

    /**
     * 是否生产环境
     */
    public static boolean isProd() {
        return ENV_PROD.equals(sEnvTag);
    }

    /**
     * 是否预发布环境
     */
    public static boolean isPre() {
        return ENV_PRE.equals(sEnvTag);
    }


    /**
     * 是否开发环境
     */
    public static boolean isDev() {
        return ENV_DEV.equals(sEnvTag);
    }

    /**
     * 获取对应环境的标识
     */
    public static String getEnvTag() {
        return sEnvTag;
    }

    /**
     * 设置对应环境的标识
     */
    public static void setEnvTag(String envTag) {
        sEnvTag = envTag;
    }
}
