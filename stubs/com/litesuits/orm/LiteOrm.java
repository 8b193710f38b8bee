/* Stand-in for LiteOrm (com.litesuits.orm, not served by any registry): a small reflection ORM over
 * android.database.sqlite. Each annotated bean class maps to one table, created on first use. */
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
    private static final Map<Class<?>, Entity> ENTITIES = new HashMap<>();

    private final Context context;
    private final String dbName;
    private final Set<String> checkedTables = new HashSet<>();
    private SQLiteDatabase db;

    private LiteOrm(Context context, String dbName) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.dbName = dbName;
    }

    /** One ORM over the database file dbName in the app's database folder; null means in memory. */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (db == null || !db.isOpen()) {
            db = dbName == null ? SQLiteDatabase.create(null)
                    : context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            checkedTables.clear();
        }
        return db;
    }

    public void acquireReference() {
        getWritableDatabase().acquireReference();
    }

    public synchronized void releaseReference() {
        if (db != null) {
            db.releaseReference();
        }
    }

    /** Inserts a new row; an unset (0) auto-increment key is assigned by the database and filled back. */
    public synchronized long insert(Object bean) {
        return insertRow(bean, "INSERT INTO ");
    }

    /** Inserts, or replaces the row with the same primary key. */
    public synchronized long save(Object bean) {
        return insertRow(bean, "INSERT OR REPLACE INTO ");
    }

    /** Rewrites every column of the row with the bean's primary key; returns the number of rows changed. */
    public synchronized int update(Object bean) {
        if (bean == null) {
            return 0;
        }
        Entity e = entity(bean.getClass());
        if (e.key == null) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(e.table)).append(" SET ");
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < e.fields.size(); i++) {
            if (e.fields.get(i) != e.key) {
                sql.append(values.isEmpty() ? "" : ", ").append(quote(e.columns.get(i))).append("=?");
                values.add(get(e.fields.get(i), bean));
            }
        }
        if (values.isEmpty()) {
            return 0;
        }
        sql.append(" WHERE ").append(quote(e.keyColumn)).append("=?");
        values.add(get(e.key, bean));
        return execute(e, sql.toString(), values.toArray());
    }

    public synchronized int delete(Object bean) {
        if (bean == null) {
            return 0;
        }
        Entity e = entity(bean.getClass());
        if (e.key == null) {
            return 0;
        }
        String sql = "DELETE FROM " + quote(e.table) + " WHERE " + quote(e.keyColumn) + "=?";
        return execute(e, sql, new Object[]{get(e.key, bean)});
    }

    public synchronized <T> int deleteAll(Class<T> clazz) {
        Entity e = entity(clazz);
        return execute(e, "DELETE FROM " + quote(e.table), new Object[0]);
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<T>(clazz));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<? extends T> clazz = qb.getQueryClass();
        Entity e = entity(clazz);
        ArrayList<T> list = new ArrayList<>();
        Cursor c = rawQuery(open(e), qb.createSql(e.table), qb.getArgs());
        try {
            while (c.moveToNext()) {
                list.add(read(c, e, clazz));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized long queryCount(QueryBuilder<?> qb) {
        Entity e = entity(qb.getQueryClass());
        Cursor c = rawQuery(open(e), "SELECT COUNT(*) FROM (" + qb.createSql(e.table) + ")", qb.getArgs());
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private long insertRow(Object bean, String verb) {
        if (bean == null) {
            return -1;
        }
        Entity e = entity(bean.getClass());
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < e.fields.size(); i++) {
            Field f = e.fields.get(i);
            Object v = get(f, bean);
            if (f == e.key && e.autoKey && (v == null || v instanceof Number && ((Number) v).longValue() <= 0)) {
                continue; // let SQLite pick the next id
            }
            cols.append(values.isEmpty() ? "" : ", ").append(quote(e.columns.get(i)));
            marks.append(values.isEmpty() ? "?" : ", ?");
            values.add(v);
        }
        String sql = verb + quote(e.table) + (values.isEmpty() ? " DEFAULT VALUES"
                : " (" + cols + ") VALUES (" + marks + ")");
        SQLiteStatement st = open(e).compileStatement(sql);
        try {
            bind(st, values.toArray());
            long id = st.executeInsert();
            if (id != -1 && e.key != null && e.autoKey) {
                Class<?> t = e.key.getType();
                set(e.key, bean, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            }
            return id;
        } finally {
            st.close();
        }
    }

    private int execute(Entity e, String sql, Object[] values) {
        SQLiteStatement st = open(e).compileStatement(sql);
        try {
            bind(st, values);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** Opens the database and makes sure the entity's table exists with all of its columns. */
    private SQLiteDatabase open(Entity e) {
        SQLiteDatabase d = getWritableDatabase();
        if (checkedTables.contains(e.table)) {
            return d;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(e.table)).append(" (");
        for (int i = 0; i < e.fields.size(); i++) {
            Field f = e.fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(e.columns.get(i))).append(' ').append(sqlType(f.getType()));
            if (f == e.key) {
                sql.append(e.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        d.execSQL(sql.append(')').toString());
        // A table left by an older bean version gets its missing columns added.
        Set<String> existing = new HashSet<>();
        Cursor c = d.rawQuery("PRAGMA table_info(" + quote(e.table) + ")", null);
        try {
            int name = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(name).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        for (int i = 0; i < e.fields.size(); i++) {
            Field f = e.fields.get(i);
            if (f != e.key && !existing.contains(e.columns.get(i).toLowerCase(Locale.US))) {
                d.execSQL("ALTER TABLE " + quote(e.table) + " ADD COLUMN " + quote(e.columns.get(i))
                        + " " + sqlType(f.getType()));
            }
        }
        checkedTables.add(e.table);
        return d;
    }

    private static Cursor rawQuery(SQLiteDatabase d, String sql, final Object[] args) {
        return d.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /** Binds each value with its own SQLite type; booleans as 0/1. */
    private static void bind(SQLiteProgram p, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            if (v == null) {
                p.bindNull(i + 1);
            } else if (v instanceof Boolean) {
                p.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                p.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                p.bindLong(i + 1, ((Number) v).longValue());
            } else {
                p.bindString(i + 1, v.toString());
            }
        }
    }

    private static <T> T read(Cursor c, Entity e, Class<T> clazz) {
        T bean;
        try {
            // Without a no-arg constructor, the first one
            // is called with default values; the columns are read into the fields after.
            Constructor<?> ctor = clazz.getDeclaredConstructors()[0];
            for (Constructor<?> each : clazz.getDeclaredConstructors()) {
                if (each.getParameterTypes().length == 0) {
                    ctor = each;
                }
            }
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = defaultValue(types[i]);
            }
            ctor.setAccessible(true);
            bean = clazz.cast(ctor.newInstance(args));
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("LiteOrm needs a no-arg constructor in " + clazz.getName(), ex);
        }
        for (int i = 0; i < e.fields.size(); i++) {
            Field f = e.fields.get(i);
            Class<?> t = f.getType();
            int idx = c.getColumnIndex(e.columns.get(i));
            if (idx < 0) {
                continue;
            }
            Object v;
            if (c.isNull(idx)) {
                v = null;
            } else if (t == int.class || t == Integer.class) {
                v = c.getInt(idx);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(idx);
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(idx);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) c.getInt(idx);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getLong(idx) != 0;
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(idx);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(idx);
            } else {
                v = c.getString(idx);
            }
            if (v != null || !t.isPrimitive()) {
                set(f, bean, v);
            }
        }
        return bean;
    }

    private static Object defaultValue(Class<?> t) {
        if (t == boolean.class) {
            return false;
        }
        if (t == char.class) {
            return (char) 0;
        }
        if (t == float.class || t == double.class) {
            return t == float.class ? (Object) 0f : (Object) 0d;
        }
        if (t.isPrimitive()) {
            return t == long.class ? (Object) 0L : t == int.class ? (Object) 0
                    : t == short.class ? (Object) (short) 0 : (Object) (byte) 0;
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        // Fields of any other type, such as byte arrays, get no column here and are skipped by
        // Entity, so their values are never written or read back; LiteOrm itself stores such
        // fields as BLOB.
        return null; // other field types are not stored
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static Object get(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void set(Field f, Object bean, Object value) {
        try {
            f.set(bean, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static synchronized Entity entity(Class<?> clazz) {
        Entity e = ENTITIES.get(clazz);
        if (e == null) {
            e = new Entity(clazz);
            ENTITIES.put(clazz, e);
        }
        return e;
    }

    /** Table name, columns and primary key of one bean class, read from its annotations. */
    private static final class Entity {
        final String table;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        Field key;
        String keyColumn;
        boolean autoKey;

        Entity(Class<?> clazz) {
            Table t = clazz.getAnnotation(Table.class);
            table = t != null ? t.value() : clazz.getSimpleName();
            for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class) || sqlType(f.getType()) == null) {
                        continue;
                    }
                    Column col = f.getAnnotation(Column.class);
                    String name = col != null ? col.value() : f.getName();
                    if (columns.contains(name)) {
                        continue; // a subclass field already maps this column
                    }
                    f.setAccessible(true);
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null && key == null) {
                        key = f;
                        keyColumn = name;
                        autoKey = pk.value() == AssignType.AUTO_INCREMENT && "INTEGER".equals(sqlType(f.getType()));
                    }
                    fields.add(f);
                    columns.add(name);
                }
            }
        }
    }
}
