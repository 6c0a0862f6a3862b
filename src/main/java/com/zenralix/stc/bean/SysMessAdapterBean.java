/*
 * Pairs a message's fields with the SlideView currently showing it, so list code can reach the
 * row's view from the item. Only title, content and date have getters.
 */
package com.zenralix.stc.bean;

import com.zenralix.stc.view.SlideView;

/**
 * 消息列表的一行：消息内容加上当前显示它的SlideView
 */
public class SysMessAdapterBean
{
	private long id;
	private String title;
	private String content;
	private boolean receiverRead;
	private String createDate;
	/**
	 * Public and mutable, and null until the code that binds the row assigns it.
	 */
	public SlideView slideView;

	public SysMessAdapterBean( long id, String title, String content, boolean receiverRead, String createDate )
	{
		this.id = id;
		this.title = title;
		this.content = content;
		this.receiverRead = receiverRead;
		this.createDate = createDate;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public String getCreateDate()
	{
		return createDate;
	}
}
