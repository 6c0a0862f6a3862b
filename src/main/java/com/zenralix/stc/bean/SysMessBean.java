/*
 * A system message as received: id, title, body, read flag and creation date, all read-only here.
 */
package com.zenralix.stc.bean;

/**
 * 系统消息；可放入Intent传递
 */
public class SysMessBean extends BaseBean
{
	private static final long serialVersionUID = 1L;
	private long id;
	private String title;
	private String content;
	/** 是否已读 */
	private boolean receiverRead;
	/**
	 * The date is kept as text and is not parsed here.
	 */
	private String createDate;

	public long getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public boolean getReceiverRead()
	{
		return receiverRead;
	}

	public String getCreateDate()
	{
		return createDate;
	}
}
