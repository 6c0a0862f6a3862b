// Stand-in for AndBase's AbDBDaoImpl: stores objects of one class in the table AbSDDBHelper made for it.
package com.ab.db.orm.dao;

import android.content.ContentValues;

import com.ab.db.orm.AbSDDBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AbDBDaoImpl<T> {
	private final AbSDDBHelper dbHelper;
	private final Class<T> clazz;

	public AbDBDaoImpl(AbSDDBHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
	}

	/** 插入一条记录(_id自增)，返回行号，失败返回-1 */
	public long insert(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("_id")) {
					continue;
				}
				f.setAccessible(true);
				Object v = f.get(entity);
				if (v instanceof Float || v instanceof Double) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v);
				} else {
					values.put(f.getName(), v == null ? null : v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return dbHelper.getWritableDatabase().insert(clazz.getSimpleName(), null, values);
	}
}
