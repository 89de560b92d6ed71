/*
 * Maps the public fields of @Table beans to SQLite columns by reflection, on one database shared
 * per application context and file name. Every public operation first calls ensureTable, which
 * runs CREATE TABLE IF NOT EXISTS once per class per helper. The schema, inserts and reads all
 * take their fields from columns() and their names from columnName(), so they agree. Reads build
 * each bean through a no-argument constructor and fill only the columns that are not NULL.
 */
package tv.lanbefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.lanbefen.db.annotation.Id;
import tv.lanbefen.db.annotation.Table;

/**
 * Stores beans annotated with {@link Table} in a SQLite database, one column per public field of
 * a plain type (list fields are not stored). A bean's table is created before its first use.
 */
public class DatabaseHelper {

	/**
	 * Only fields of exactly these types become columns; fields of type boolean, double, List or
	 * any other type are skipped in the schema, inserts and reads alike.
	 */
	private static final List<Class<?>> COLUMN_TYPES = Arrays.<Class<?>>asList(int.class, Integer.class,
			long.class, Long.class, float.class, Float.class, String.class);

	private static DatabaseHelper instance;

	private final Context context;
	private final String name;
	private final SQLiteDatabase db;
	/**
	 * Classes whose CREATE statement already ran through this helper. A new helper starts empty
	 * and runs the statement again, which leaves existing tables as they are because of IF NOT
	 * EXISTS.
	 */
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DatabaseHelper(Context context, String name) {
		this.context = context;
		this.name = name;
		this.db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
	}

	/** One open database per application and file name. */
	public static synchronized DatabaseHelper getInstance(Context context, String name) {
		Context app = context.getApplicationContext();
		// A call with another application context or file name replaces the shared helper. Earlier
		// holders keep the old instance, while new callers get the new one.
		if (instance == null || instance.context != app || !instance.name.equals(name)) {
			instance = new DatabaseHelper(app, name);
		}
		return instance;
	}

	/** Creates the bean's table where it is missing and starts it empty. */
	public void createTable(Class<?> clazz) {
		deleteAll(clazz);
	}

	private synchronized void ensureTable(Class<?> clazz) {
		if (tables.contains(clazz)) {
			return;
		}
		// For PedoTime this builds CREATE TABLE IF NOT EXISTS PedoTime (id INTEGER PRIMARY KEY
		// AUTOINCREMENT).
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		String separator = "";
		for (Field field : columns(clazz)) {
			sql.append(separator).append(columnName(field)).append(' ');
			if (field.isAnnotationPresent(Id.class)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (field.getType() == String.class) {
				sql.append("TEXT");
			} else if (field.getType() == float.class || field.getType() == Float.class) {
				sql.append("REAL");
			} else {
				sql.append("INTEGER");
			}
			separator = ", ";
		}
		db.execSQL(sql.append(')').toString());
		tables.add(clazz);
	}

	/** Inserts the bean; its id column is left to the database. */
	public void insert(Object bean) {
		ensureTable(bean.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(bean.getClass())) {
				Object value = field.get(bean);
				String column = columnName(field);
				// The key is skipped so that AUTOINCREMENT assigns it; whatever id the bean holds
				// is ignored.
				if (field.isAnnotationPresent(Id.class)) {
					continue;
				} else if (value == null) {
					values.putNull(column);
				} else if (value instanceof String) {
					values.put(column, (String) value);
				} else if (value instanceof Float) {
					values.put(column, (Float) value);
				} else {
					// A primitive float comes back boxed as a Float and took the branch above.
					// What is left are int, Integer, long and Long, all widened to long.
					values.put(column, ((Number) value).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(tableName(bean.getClass()), null, values);
	}

	/** Returns the rows matching the where clause (as given) as beans; an empty list if none. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		ensureTable(clazz);
		List<T> list = new ArrayList<T>();
		List<Field> fields = columns(clazz);
		// The where text goes in with no bound arguments, so any values must be written into it. A
		// null where returns every row.
		Cursor cursor = db.query(tableName(clazz), null, where, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor the helper can call. A failure is rethrown as a
				// RuntimeException, and the finally block still closes the cursor.
				T bean = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int i = cursor.getColumnIndex(columnName(field));
					Class<?> type = field.getType();
					if (cursor.isNull(i)) {
						continue;
					} else if (type == int.class || type == Integer.class) {
						field.set(bean, cursor.getInt(i));
					} else if (type == long.class || type == Long.class) {
						field.set(bean, cursor.getLong(i));
					} else if (type == float.class || type == Float.class) {
						field.set(bean, cursor.getFloat(i));
					} else {
						field.set(bean, cursor.getString(i));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Deletes the rows matching the where clause (as given), with its ? bound to args. */
	public void delete(Class<?> clazz, String where, String... args) {
		ensureTable(clazz);
		db.delete(tableName(clazz), where, args);
	}

	public void deleteAll(Class<?> clazz) {
		delete(clazz, null);
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getAnnotation(Table.class).name();
	}

	private static String columnName(Field field) {
		Id id = field.getAnnotation(Id.class);
		// An @Id with an empty column falls back to the field name, as does any field without @Id.
		return id != null && id.column().length() > 0 ? id.column() : field.getName();
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && COLUMN_TYPES.contains(field.getType())) {
				fields.add(field);
			}
		}
		return fields;
	}
}
