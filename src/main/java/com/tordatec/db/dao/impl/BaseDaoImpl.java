/*
 * Stores and loads plain model objects in a local SQLite database by reflection: every non-static
 * field becomes a column of the same name, int fields as INTEGER and all others as TEXT. The
 * tables for the four classes in MODELS are created together the first time the database is
 * opened, so a model used here must be listed there. Reads turn each cursor row into a new
 * instance through its no-argument constructor, and each read or insert closes the helper when
 * done.
 */
package com.tordatec.db.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordatec.db.model.BSFW_GuideType;
import com.tordatec.db.model.MyBanShi;
import com.tordatec.db.model.My_Message;
import com.tordatec.db.model.Notice;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The local cache of one model: table T_&lt;model&gt;, whose columns are the model's fields.
 */
public class BaseDaoImpl<T> {
	/**
	 * Only these classes get a table; with the database at version 1 and an empty onUpgrade, a
	 * model or field added here does not change a database already created.
	 */
	private static final Class<?>[] MODELS = { Notice.class, My_Message.class, MyBanShi.class, BSFW_GuideType.class };

	private final SQLiteOpenHelper helper;
	private final Class<T> clazz;
	private final String table;

	protected BaseDaoImpl(Context context, Class<T> clazz) {
		this.helper = new DBHelper(context);
		this.clazz = clazz;
		this.table = table(clazz);
	}

	/**
	 * Arguments pass straight to SQLiteDatabase.query, where null columns selects all; read then
	 * maps the rows.
	 */
	public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return read(helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit));
	}

	public List<T> rawQuery(String sql, String[] args) {
		return read(helper.getReadableDatabase().rawQuery(sql, args));
	}

	public long insert(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(clazz)) {
				Object value = field.get(entity);
				// Every value is stored as its string form, so an int id of 7 is put as "7", which
				// SQLite's INTEGER affinity stores as a number; a null field stays NULL.
				values.put(field.getName(), value == null ? null : String.valueOf(value));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		try {
			return helper.getWritableDatabase().insert(table, null, values);
		} finally {
			helper.close();
		}
	}

	private ArrayList<T> read(Cursor cursor) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// Each model needs a no-argument constructor the code can reach; any reflective
				// failure is rethrown unchecked.
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields(clazz)) {
					// A column absent from the cursor gives index -1 and a NULL column is skipped,
					// so that field keeps its Java default, such as 0 or null.
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						// int fields are read with getInt; every other field receives the column's
						// string value.
						field.set(entity, field.getType() == int.class ? cursor.getInt(index) : cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// The cursor and the helper are closed even when mapping throws.
			cursor.close();
			helper.close();
		}
		return list;
	}

	private static String table(Class<?> model) {
		return "T_" + model.getSimpleName();
	}

	/**
	 * Static and compiler-generated fields are left out so they get no column; the order is that
	 * of getDeclaredFields, which Java does not fix.
	 */
	private static List<Field> fields(Class<?> model) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : model.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// All the DAOs share this one database file at version 1.
			super(context, "communservice.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (Class<?> model : MODELS) {
				// For Notice this gives a statement starting create table T_Notice ( with columns
				// such as id INTEGER and noticeid TEXT.
				StringBuilder sql = new StringBuilder("create table " + table(model) + " (");
				for (Field field : fields(model)) {
					sql.append(field.getName()).append(field.getType() == int.class ? " INTEGER," : " TEXT,");
				}
				// Cuts the trailing comma left by the loop before closing the parenthesis.
				db.execSQL(sql.substring(0, sql.length() - 1) + ")");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
