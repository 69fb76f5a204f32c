/*
 * Holds one message record as plain text fields, and the inner MessageResult holds a list of such
 * messages together with a count. The count is kept as text and parsed to an int only when it is
 * read, with empty text read as 0.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

/**消息
 */
public class Message implements Serializable{

	private String createTime;
	private String msgContent;
	private String msgDate;
	private String msgId;
	private String msgSource;
	private String msgTitle;
	private String msgType;
	private String code;
	private String url;

	public String getCreateTime() {
		return createTime;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public String getMsgDate() {
		return msgDate;
	}
	public String getMsgId() {
		return msgId;
	}
	public String getMsgSource() {
		return msgSource;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public String getMsgType() {
		return msgType;
	}

	public String getUrl() {
		return url;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public void setMsgSource(String msgSource) {
		this.msgSource = msgSource;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	/**
	 * Non-static inner class, so constructing it with new requires an enclosing Message instance.
	 */
	public class MessageResult{
		/**
		 * Stored as text and turned into a number only by getCount.
		 */
		private String count;
		private List<Message> messages;

		/**
		 * Empty count text gives 0 and "12" gives 12; text that is not an integer makes
		 * Integer.parseInt throw NumberFormatException rather than fall back to 0.
		 */
		public int getCount() {
			return TextUtil.isEmptyString(count)?0:Integer.parseInt(count);
		}

		public List<Message> getMessages() {
			return messages;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setMessages(List<Message> messages) {
			this.messages = messages;
		}
	}
}
