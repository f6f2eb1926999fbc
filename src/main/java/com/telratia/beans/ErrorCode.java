/*
 * Static request outcome codes with no logic.
 */
package com.telratia.beans;

/**
 * REQUEST_SUCCESS is the String "000" while every other code is an int, so success and failure
 * checks need different comparisons.
 */
public class ErrorCode {
	/**
	 * 交互成功
	 */
	public final static String REQUEST_SUCCESS = "000";
	/**
	 * 交互失败,原因未知
	 */
	public final static int REQUEST_FAILED = 100;
	/**
	 * 异常错误
	 */
	public static final int REQUEST_ERR = 101;
	/**
	 * 没有权限访问请求
	 */
	public static final int REQUEST_NOT_ACCESS_AUTHORITY = 102;
	/**
	 * 请求参数错误
	 */
	public static final int REQUEST_PARAMS_WRONG = 103;
	/**
	 * <br />
     * 用户名或密码错误
	 */
	public static final int REQUEST_USER_OR_PSD_ERR = 104;
	/**
	 * 操作失败
	 */
	public static final int REQUEST_OPERATION_WRONG = 105;
	/**
	 * 用户不存在
	 */
	public static final int REQUEST_USER_IS_EMPTY = 106;
	/**
	 * ERROR is the only negative code.
	 */
	public static final int TOKEN_ERROR = 333;
	public static final int ERROR = -401;

}
