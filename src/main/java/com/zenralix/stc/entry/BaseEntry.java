/*
 * Base for server responses parsed with Gson. getResult builds a new object of the caller's
 * runtime subclass from the JSON and attaches the raw text to it. result is transient, so Gson
 * neither reads nor writes it.
 */
package com.zenralix.stc.entry;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 接口返回的基础实体：states 1 成功，0 失败，-1011 账号已在其他设备登录；msg 提示信息。
 * 子类的字段名即返回json的键名
 */
public class BaseEntry
{
	private int states;
	private String msg;
	/** 原始返回内容 */
	private transient String result;

	public int getStates()
	{
		return states;
	}

	public String getMsg()
	{
		return msg;
	}

	public boolean isSuccess()
	{
		return states == 1;
	}

	public void setResult( String result )
	{
		this.result = result;
	}

	/**
	 * 把json映射到与当前对象同类的新对象中，并保留原始内容；内容不是json时返回当前对象
	 */
	public BaseEntry getResult( String json )
	{
		BaseEntry entry = null;
		try
		{
			// Passing getClass() makes Gson fill the subclass fields too, for example
			// EvaluateEntry.price.
			entry = new Gson().fromJson(json, getClass());
		}
		catch (JsonParseException e)
		{
		}
		// Gson returns null for null input, and a parse error leaves entry null. In both cases the
		// method falls back to this object.
		if (entry == null)
		{
			entry = this;
		}
		// On fallback, this object gets the raw text but keeps its old field values.
		entry.result = json;
		return entry;
	}
}
