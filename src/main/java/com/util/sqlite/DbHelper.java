/*
 * Saves objects as rows and rebuilds them from rows by reflection. insert collects non-null field
 * values whose names match the table's live columns, climbing from the concrete class through its
 * superclasses. Queries create each object through its no-argument constructor and fill the fields
 * that findField matches to the result columns, converting each cell with read. Schema creation
 * and upgrade run the script that SqlAgent supplies for the chosen file.
 */
package com.util.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import coffee.frame.App;

import com.util.sqlite.agent.SqlAgent;
import com.util.sqlite.annotation.Bean;
import com.util.sqlite.annotation.Id;
import com.util.sqlite.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库：表由 SqlAgent 中的 SqlSentence 创建(语句以";"分隔)。
 * 实体与表的对应：表名取 @Bean(name)(没有时取类名)，成员变量名即列名，
 * 表中没有的列及 @Transient 成员不存取；@Id 成员为主键列(没有时为_id)，isAuto 时插入不写该列。
 * isSelf 为true时使用 self.db，否则使用 app.db。
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	private static DbHelper instance;

	private boolean isSelf;

	public DbHelper() {
		this(false);
	}

	public DbHelper(boolean isSelf) {
		this(App.getContext(), isSelf);
	}

	private DbHelper(Context context, boolean isSelf) {
		super(context, isSelf ? "self.db" : "app.db", null, VERSION);
		this.isSelf = isSelf;
	}

	/**
	 * 共享的 self.db 实例
	 */
	public static synchronized DbHelper getInstance(Context context) {
		// Keeps the application context rather than the caller's, since the instance is held in a
		// static field.
		if (instance == null) {
			instance = new DbHelper(context.getApplicationContext(), true);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execAll(db, SqlAgent.getInstance().getSql().getCreate(isSelf));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		execAll(db, SqlAgent.getInstance().getSql().getUpgrade(isSelf, oldVersion, newVersion));
	}

	/**
	 * execSQL runs a single statement, so the script is split on ';' and blank pieces, such as the
	 * text after a final ';', are skipped.
	 */
	private static void execAll(SQLiteDatabase db, String sql) {
		for (String s : sql.split(";")) {
			if (s.trim().length() > 0) {
				db.execSQL(s);
			}
		}
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public <T> void insert(T t) {
		insert(t, false);
	}

	/**
	 * @return returnId 为true时返回新行的主键，否则返回0
	 */
	public <T> int insert(T t, boolean returnId) {
		String table = getTable(t.getClass());
		SQLiteDatabase db = getWritableDatabase();
		// Read from the live table, so fields with no column are skipped rather than failing the
		// insert.
		Set<String> columns = getColumns(db, table);
		ContentValues values = new ContentValues();
		Set<String> done = new HashSet<String>();
		for (Class<?> c = t.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				String name = f.getName();
				// 子类的同名成员优先
				if (!done.add(name) || Modifier.isStatic(f.getModifiers()) || !columns.contains(name)
						|| f.isAnnotationPresent(Transient.class)) {
					continue;
				}
				Id id = f.getAnnotation(Id.class);
				// An auto key is left for SQLite to assign; a non-auto @Id is written like any
				// other field.
				if (id != null && id.isAuto()) {
					continue;
				}
				Object v = TUtils.getValue(t, f);
				// Null values are omitted, so the column takes its table default.
				if (v == null) {
					continue;
				}
				// Booleans become 1 or 0, which read turns back with any nonzero value as true;
				// Float and Double go in as double, other Numbers as long, and anything else as
				// its toString text.
				if (v instanceof Boolean) {
					values.put(name, (Boolean) v ? 1 : 0);
				} else if (v instanceof Double || v instanceof Float) {
					values.put(name, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(name, ((Number) v).longValue());
				} else {
					values.put(name, v.toString());
				}
			}
		}
		long rowId = db.insert(table, null, values);
		// db.insert gives -1 on failure and the row id otherwise, which is narrowed to int here.
		return returnId ? (int) rowId : 0;
	}

	/**
	 * 删除表中全部记录
	 */
	public <T> int delete(Class<T> cls) {
		return getWritableDatabase().delete(getTable(cls), null, null);
	}

	/**
	 * 按主键删除
	 * @return 删除的行数
	 */
	public <T> int delete(Class<T> cls, int id) {
		// The key column is the first @Id field found from the class upward, else _id; the id is
		// bound as an argument.
		return getWritableDatabase().delete(getTable(cls), getIdColumn(cls) + " = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * @param columns 要读取的列，null为全部
	 * @param where 条件，null为全部
	 * @param orderBy 排序，null为默认
	 */
	public <T> List<T> queryForList(Class<T> cls, String[] columns, String where, String orderBy) {
		return query(cls, columns, where, orderBy, null);
	}

	/**
	 * @return 第一条记录，没有时返回null
	 */
	public <T> T queryForObject(Class<T> cls, String[] columns, String where) {
		List<T> list = query(cls, columns, where, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return 第一行第一列的值，没有时返回null
	 */
	@SuppressWarnings("unchecked")
	public <T> T queryForColumn(String sql, Class<T> cls) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		try {
			// The requested type picks the cursor getter; a type that read does not handle gives
			// null.
			return cursor.moveToFirst() ? (T) read(cursor, 0, cls) : null;
		} finally {
			cursor.close();
		}
	}

	private <T> List<T> query(Class<T> cls, String[] columns, String where, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		// Selection arguments, groupBy and having are always null, so where must carry its values
		// inline.
		Cursor cursor = getReadableDatabase().query(getTable(cls), columns, where, null, null, null, orderBy, limit);
		try {
			String[] names = cursor.getColumnNames();
			Field[] fields = new Field[names.length];
			// Resolved once per query; a column without a storable field stays null and is skipped
			// on every row.
			for (int i = 0; i < names.length; i++) {
				fields[i] = findField(cls, names[i]);
			}
			// A private no-argument constructor works thanks to setAccessible; without one, the
			// NoSuchMethodException is rethrown below as a RuntimeException.
			Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (cursor.moveToNext()) {
				T t = ctor.newInstance();
				for (int i = 0; i < fields.length; i++) {
					// NULL cells and unhandled field types leave the field as the constructor set
					// it.
					Object v = fields[i] == null ? null : read(cursor, i, fields[i].getType());
					if (v != null) {
						fields[i].set(t, v);
					}
				}
				list.add(t);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Picks the getter from the target type; for example, a boolean field reading 2 gives true,
	 * and a char field gives null.
	 */
	private static Object read(Cursor c, int i, Class<?> type) {
		if (c.isNull(i)) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == String.class) {
			return c.getString(i);
		}
		return null;
	}

	/**
	 * 列名对应的成员变量(含父类)，没有或不存取时返回null
	 */
	private static Field findField(Class<?> cls, String name) {
		// The first class declaring the name decides, so a static, final or @Transient field there
		// hides a same-named superclass field.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())
						|| f.isAnnotationPresent(Transient.class)) {
					return null;
				}
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	private static Set<String> getColumns(SQLiteDatabase db, String table) {
		// limit 0 returns no rows but still exposes the column names; the table name is
		// concatenated into the SQL.
		Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
		try {
			return new HashSet<String>(Arrays.asList(cursor.getColumnNames()));
		} finally {
			cursor.close();
		}
	}

	private static String getTable(Class<?> cls) {
		Bean bean = cls.getAnnotation(Bean.class);
		return bean != null && bean.name().length() > 0 ? bean.name() : cls.getSimpleName();
	}

	private static String getIdColumn(Class<?> cls) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Id.class)) {
					return f.getName();
				}
			}
		}
		return "_id";
	}
}
