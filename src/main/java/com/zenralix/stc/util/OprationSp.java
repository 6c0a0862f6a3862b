/*
 * Reads and writes values in one private SharedPreferences file named by NAME, so every method
 * here shares a single key space and clear wipes all of it. The value type is chosen by runtime
 * class (saveData, getData), by a CLASS_* code (addSharePrefence, getSharePrefence), or is fixed
 * by the typed helpers. Every write opens its own editor and commits at once. A string list is
 * kept as a count under key + "size" plus one String entry per index under key + i. It is written
 * by addStringListPrefence, read by getStringListPrefence and deleted by removeStringList.
 */
package com.zenralix.stc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 数据操作
 */
public class OprationSp {
	private static final String NAME = "stc";
	/**
	 * Type codes for the param argument of addSharePrefence and getSharePrefence.
	 */
	public static final int CLASS_INT = 1;
	public static final int CLASS_FLOAT = 2;
	public static final int CLASS_LONG = 3;
	public static final int CLASS_STRING = 4;
	public static final int CLASS_STRINGSET = 5;
	public static final int CLASS_BOOL = 6;

	/**
	 * Picks the put call from the simple class name of o; a null o takes the String branch and is
	 * passed to putString as null. A class with no branch, such as Double, leaves the editor
	 * unchanged, so the commit writes nothing new.
	 */
	public static void saveData(Context ctx, String key, Object o) {
		String type = "String";
		if (o != null) {
			type = o.getClass().getSimpleName();
		}
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(NAME,
				Context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器

		if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) o);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) o);
		} else if ("String".equals(type)) {
			editor.putString(key, (String) o);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) o);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) o);
		}
		editor.commit();// 提交修改
	}

	/**
	 * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
	 * 
	 */
	public static Object getData(Context ctx, String key, Object defaultObject) {
		// defaultObject sets the returned type and is the fallback when key is missing, so it must
		// not be null: getClass on null throws NullPointerException. An unmatched class returns
		// null without reading.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);

		// defaultObject为默认值，如果在进行读取某个key的值的时候如果不存在，就会返回此默认值
		if ("Integer".equals(type)) {
			return sharedPreferences.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(type)) {
			return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
		} else if ("String".equals(type)) {
			return sharedPreferences.getString(key, (String) defaultObject);
		} else if ("Float".equals(type)) {
			return sharedPreferences.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sharedPreferences.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	public static void addSharePrefence(Context context, String key,
			Object obj, int param) {
		SharedPreferences setting = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		// obj must match param or the cast throws ClassCastException, and a null obj with a
		// numeric or boolean code throws NullPointerException on unboxing. Any param without a
		// case, CLASS_STRINGSET included, reaches default and commits an unchanged editor.
		switch (param) {
		case CLASS_INT:
			int values = (Integer) obj;
			editor.putInt(key, values);
			break;
		case CLASS_STRING:
			String value = (String) obj;
			editor.putString(key, value);
			break;
		case CLASS_FLOAT:
			float flvalues = (Float) obj;
			editor.putFloat(key, flvalues);
			break;
		case CLASS_LONG:
			long lvalues = (Long) obj;
			editor.putLong(key, lvalues);
			break;
		case CLASS_BOOL:
			boolean bvalues = (Boolean) obj;
			editor.putBoolean(key, bvalues);
			break;
		default:
			break;
		}
		editor.commit();
	}

	public static Object getSharePrefence(Context context, String key, int param) {
		Object object = null;
		SharedPreferences setting = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		// Missing keys yield 0, "", 0f, 0L or false by type; a param without a case returns null.
		switch (param) {
		case CLASS_INT:
			object = setting.getInt(key, 0);
			break;
		case CLASS_STRING:
			object = setting.getString(key, "");
			break;
		case CLASS_FLOAT:
			object = setting.getFloat(key, 0f);
			break;
		case CLASS_LONG:
			object = setting.getLong(key, 0);
			break;
		case CLASS_BOOL:
			object = setting.getBoolean(key, false);
			break;
		default:
			break;
		}
		return object;
	}

	public static void addLongSharePrefence(Context context, String key,
			long value) {
		SharedPreferences setting = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static long getLong(Context context, String key) {
		long result = 0;
		SharedPreferences setting = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		result = setting.getLong(key, 0);
		return result;
	}

	public static void addIntSharePrefence(Context context, String key,
			int value) {
		SharedPreferences setting = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getIntSharePrefence(Context context, String key) {
		int level = 0;
		SharedPreferences setting = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		level = setting.getInt(key, 0);
		return level;
	}

	public static void addSharePrefence(Context context, String key,
			Set<String> value) {
		SharedPreferences setting = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putStringSet(key, value);
		editor.commit();
	}

	public static Set<String> getSharePrefence(Context context, String key,
			Set<String> defaultSet) {
		Set<String> set = null;
		SharedPreferences setting = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		// Returns defaultSet when key is absent.
		set = setting.getStringSet(key, defaultSet);
		return set;
	}

	/**
	 * 存储数据
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void addStringListPrefence(Context context, String key,
			List<String> value) {
		// A null list is ignored, and the stored list stays as it was.
		if (value != null) {
			int size = value.size();
			// Old entries are removed first so a shorter list leaves no stale keys past its end: a
			// stored 5-item list overwritten by 3 items would otherwise keep key3 and key4.
			removeStringList(context, key);// 先清空
			addIntSharePrefence(context, key + "size", size);
			// Each entry commits on its own, after the count has already been written.
			for (int i = 0; i < value.size(); i++) {
				addSharePrefence(context, key + i, value.get(i),
						OprationSp.CLASS_STRING);
			}
		}
	}

	/**
	 * 取得List数据
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static List<String> getStringListPrefence(Context context, String key) {
		List<String> list = new ArrayList<String>();
		// A missing count reads as 0 and gives an empty list; a missing item reads as "".
		int size = OprationSp.getIntSharePrefence(context, key + "size");
		System.out.println("size:" + size);
		for (int i = 0; i < size; i++) {
			String str = (String) OprationSp.getSharePrefence(context, key + i,
					OprationSp.CLASS_STRING);
			list.add(str);
		}
		return list;
	}

	public static void removeStringList(Context context, String key) {
		// The count arrives as an Integer from the CLASS_INT branch, 0 when absent, so removing a
		// list that was never stored only removes the absent count key.
		int size = (Integer) OprationSp.getSharePrefence(context, key + "size",
				OprationSp.CLASS_INT);
		OprationSp.remove(context, key + "size");
		for (int i = 0; i < size; i++) {
			OprationSp.remove(context, key + i);
		}
	}

	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Removes every key in the file, including all stored lists.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

}
