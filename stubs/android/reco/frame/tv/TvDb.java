/*
 * Stub: stands in for TvFrame's (reco.frame.tv) TvDb, which no registry here serves.
 * A small object store on Android's SQLite: one table per class (its simple name), a column
 * per non-static field (INTEGER for int, TEXT otherwise), the field `id` the key.
 * Saving an object with a key already stored replaces that row. Values are bound as parameters.
 */
package reco.frame.tv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TvDb {
	private final SQLiteDatabase db;

	private TvDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static TvDb create(Context context, String dbName) {
		return new TvDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) {
		String table = table(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (f.getType() == int.class) {
					values.put(f.getName(), (Integer) v);
				} else {
					values.put(f.getName(), String.valueOf(v));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(Object entity) {
		String table = table(entity.getClass());
		try {
			Field id = entity.getClass().getDeclaredField("id");
			id.setAccessible(true);
			db.delete(table, "id = ?", new String[] { String.valueOf(id.get(entity)) });
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table(clazz), null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				T item = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					if (f.getType() == int.class) {
						f.setInt(item, cursor.getInt(i));
					} else if (f.getType() == String.class) {
						f.set(item, cursor.getString(i));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	// Creates the class's table when it is missing and returns its name.
	private String table(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + clazz.getSimpleName() + "\" (");
		boolean first = true;
		for (Field f : fields(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(f.getName()).append("\" ");
			sql.append(f.getName().equals("id") ? "INTEGER PRIMARY KEY" : f.getType() == int.class ? "INTEGER" : "TEXT");
		}
		db.execSQL(sql.append(')').toString());
		return clazz.getSimpleName();
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
