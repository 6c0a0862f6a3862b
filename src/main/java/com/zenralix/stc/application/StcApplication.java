/*
 * Keeps a process-wide handle to the application, set in onCreate. It also holds a list of
 * activities registered through add. exit finishes every listed activity and empties the list.
 */
package com.zenralix.stc.application;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：记录打开的界面，退出时全部关闭
 */
public class StcApplication extends Application
{
	/**
	 * Null until onCreate has run.
	 */
	private static StcApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();

	public static StcApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	/** 记录界面 */
	public void add( Activity activity )
	{
		activities.add(activity);
	}

	/** 关闭所有界面，退出程序 */
	public void exit()
	{
		for (Activity activity : activities)
		{
			activity.finish();
		}
		// Cleared after finishing, so the finished activities are no longer held.
		activities.clear();
	}
}
