/*
 * Reply to giving or claiming a packet. order_status and errorcode stay null on success, so
 * givebag_status has to be checked first.
 */
package com.telratia.beans.red_packets;

/**
 * 转赠/领取转赠红包结果 (redbag_give); 成功时只有 givebag_status
 */
public class RedPacketsSendResult {
	private String givebag_status;
	private String order_status;
	private String errorcode;

	public String getGivebag_status() {
		return givebag_status;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getErrorcode() {
		return errorcode;
	}
}
