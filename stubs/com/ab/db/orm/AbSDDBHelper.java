// Stand-in for AndBase's AbSDDBHelper: an SQLiteOpenHelper whose database lives in a folder under the files dir,
// with one table per mapped class (table = simple class name, a column per non-static field).
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AbSDDBHelper extends SQLiteOpenHelper {
	private final Class<?>[] modelClasses;

	public AbSDDBHelper(Context context, String dbPath, String dbName, CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, new File(new File(context.getFilesDir(), dbPath), dbName).getPath(), factory, version);
		new File(context.getFilesDir(), dbPath).mkdirs();
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(clazz.getSimpleName()).append(" (");
			for (Field f : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				Class<?> t = f.getType();
				String type = t == int.class || t == long.class || t == boolean.class ? "INTEGER"
						: t == float.class || t == double.class ? "REAL" : "TEXT";
				if (f.getName().equals("_id") && (t == int.class || t == long.class)) {
					type = "INTEGER PRIMARY KEY AUTOINCREMENT";
				}
				sql.append(f.getName()).append(' ').append(type).append(", ");
			}
			sql.setLength(sql.length() - 2);
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + clazz.getSimpleName());
		}
		onCreate(db);
	}
}
