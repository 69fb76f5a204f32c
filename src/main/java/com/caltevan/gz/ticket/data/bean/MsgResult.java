/*
 * Carries a single msg text value, read through getMsg.
 */
package com.caltevan.gz.ticket.data.bean;

/**返回msg实体
 */
public class MsgResult {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
