/*
 * Single status field from clearing messages, compared as a string.
 */
package com.telratia.beans.result;

/**
 * 清空消息结果
 */
public class MsgRemoveResult {
	private String remove_status;

	public String getRemove_status() {
		return remove_status;
	}
}
