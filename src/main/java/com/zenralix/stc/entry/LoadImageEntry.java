/*
 * An upload response that adds the image address, filled by BaseEntry.getResult.
 */
package com.zenralix.stc.entry;

/**
 * 图片上传结果
 */
public class LoadImageEntry extends BaseEntry
{
	/** 上传后图片的地址 */
	private String url;

	public String getUrl()
	{
		return url;
	}
}
