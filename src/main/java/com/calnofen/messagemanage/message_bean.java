/*
 * Plain holder for one message record: every field is a String with a getter and setter, and none
 * of them checks its value. message_manage keeps these in a list for its adapter, which parses the
 * read and unread counts as integers and shows the publish-object text as the recipient label.
 */
package com.calnofen.messagemanage;

/**
 * 
 * @Description:消息对象实体
 */
public class message_bean {
	/**
	 * When a list row is tapped, MessageId is what gets passed to the detail screen as the
	 * MessageID extra.
	 */
	private String MessageId;
	private String MessageTitle;
	private String MessageContent;
	private String MessageTime;
	private String MessageFrom;
	private String PublisherId;
	private String PublisherName;
	/**
	 * Read and UnRead hold counts as text. The list adapter passes both to Integer.parseInt, so
	 * they must hold digits.
	 */
	private String Read;
	private String UnRead;
	private String SchoolId;
	private String Publishobject;
	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	public String getMessageTitle() {
		return MessageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		MessageTitle = messageTitle;
	}

	public String getMessageContent() {
		return MessageContent;
	}

	public void setMessageContent(String messageContent) {
		MessageContent = messageContent;
	}

	public String getMessageTime() {
		return MessageTime;
	}

	public void setMessageTime(String messageTime) {
		MessageTime = messageTime;
	}

	public String getMessageFrom() {
		return MessageFrom;
	}

	public void setMessageFrom(String messageFrom) {
		MessageFrom = messageFrom;
	}

	public String getPublisherId() {
		return PublisherId;
	}

	public void setPublisherId(String publisherId) {
		PublisherId = publisherId;
	}

	public String getPublisherName() {
		return PublisherName;
	}

	public void setPublisherName(String publisherName) {
		PublisherName = publisherName;
	}

	public String getRead() {
		return Read;
	}

	public void setRead(String read) {
		Read = read;
	}

	public String getUnRead() {
		return UnRead;
	}

	public void setUnRead(String unRead) {
		UnRead = unRead;
	}

	public String getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}

	public String getPublishobject() {
		return Publishobject;
	}

	/**
	 * The parameter is named reserve, but it sets Publishobject.
	 */
	public void setPublishobject(String reserve) {
		this.Publishobject = reserve;
	}

}
