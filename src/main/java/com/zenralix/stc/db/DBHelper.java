/*
 * Configures the AbSDDBHelper ORM helper to use database stc.db at version 1 under the stcDB path.
 * SearchHistoryModel is the only class registered for mapping.
 */
package com.zenralix.stc.db;

import android.content.Context;

import com.ab.db.orm.AbSDDBHelper;
import com.zenralix.stc.db.model.SearchHistoryModel;

public class DBHelper extends AbSDDBHelper
{
	// 数据数据库名字
	private final static String DBNAME = "stc.db";
	// 指定数据库版本号
	private final static int DBVERSION = 1;
	// 指定数据库在SD卡中存放的路径名字
	private final static String DBPATH = "stcDB";
	// 在这里添加你所有的ORM类
	private final static Class<?>[] clazz = { SearchHistoryModel.class };

	public DBHelper( Context context )
	{
		super(context, DBPATH, DBNAME, null, DBVERSION, clazz);
	}

}
