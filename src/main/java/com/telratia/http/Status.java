/*
 * Filled by HttpHelper.parse and sent as Message.obj. The setters are package-private, so only
 * code in the http package writes it, and at most one field is set per reply.
 */
package com.telratia.http;

/**
 * 一次请求的结果: 成功时是 content 的 JSON 文本, 失败时是错误说明的字符串资源 id
 */
public class Status {

	private String content;

	private int errorDescRes;

	public String getContent() {
		return content;
	}

	void setContent(String content) {
		this.content = content;
	}

	public int getErrorDescRes() {
		return errorDescRes;
	}

	void setErrorDescRes(int errorDescRes) {
		this.errorDescRes = errorDescRes;
	}
}
