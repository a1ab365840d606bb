/*
 * Stand-in for xUtils 2's com.lidroid.xutils.DbUtils, which no registry serves.
 * Keeps entities in Android's SQLite: one table per entity class, named after the class, with a
 * column per field (String as TEXT, int/long as INTEGER; fields of other types are not stored)
 * and the "id" field as INTEGER PRIMARY KEY AUTOINCREMENT. Values are always bound parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps entity fields to SQLite columns by reflection: save creates the entity's table on first
 * use, while findAll and delete first check that the table exists, giving null or doing nothing
 * when it does not; unlike xUtils, field types such as boolean or Date are skipped instead of
 * stored.
 */
public class DbUtils {
    private static final String ID = "id";
    private final SQLiteOpenHelper helper;

    private DbUtils(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "xUtils.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DbUtils create(Context context) {
        // Each call builds a new helper on xUtils.db, whereas xUtils keeps one DbUtils per
        // database name and returns that same instance on later calls.
        return new DbUtils(context);
    }

    /** All rows of the entity's table in the selector's order; null if the table does not exist. */
    public <T> List<T> findAll(Selector selector) throws Exception {
        Class<?> type = selector.getEntityType();
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tableExists(db, type)) {
            return null;
        }
        List<Field> fields = columns(type);
        String orderBy = null;
        if (selector.getOrderBy() != null) {
            column(fields, selector.getOrderBy()); // only a known column name goes into the SQL
            orderBy = quote(selector.getOrderBy()) + (selector.isDesc() ? " DESC" : " ASC");
        }
        List<T> result = new ArrayList<>();
        try (Cursor c = db.query(quote(table(type)), null, null, null, null, null, orderBy)) {
            while (c.moveToNext()) {
                @SuppressWarnings("unchecked")
                T entity = (T) newInstance(type);
                for (Field f : fields) {
                    read(c, c.getColumnIndexOrThrow(f.getName()), f, entity);
                }
                result.add(entity);
            }
        }
        return result;
    }

    /** Inserts the entity (creating its table if needed) and sets the new row id into its id field. */
    public void save(Object entity) throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        createTableIfNotExists(db, entity.getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        for (Field f : columns(entity.getClass())) {
            if (ID.equals(f.getName())) {
                idField = f;
            } else {
                put(values, f, f.get(entity));
            }
        }
        long rowId = db.insertOrThrow(quote(table(entity.getClass())), null, values);
        if (idField != null) {
            // Writing the new row id back into the entity matches xUtils' saveBindingId; xUtils'
            // own save leaves the id field unchanged.
            setNumber(idField, entity, rowId);
        }
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tableExists(db, entity.getClass())) {
            return;
        }
        Field idField = column(columns(entity.getClass()), ID);
        db.delete(quote(table(entity.getClass())), quote(ID) + " = ?",
                new String[]{String.valueOf(idField.get(entity))});
    }

    public void dropTable(Class<?> entityType) throws Exception {
        helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + quote(table(entityType)));
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static boolean tableExists(SQLiteDatabase db, Class<?> type) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table(type)})) {
            return c.moveToFirst();
        }
    }

    private static void createTableIfNotExists(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table(type))).append(" (");
        String separator = "";
        for (Field f : columns(type)) {
            sql.append(separator).append(quote(f.getName())).append(' ');
            sql.append(ID.equals(f.getName()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
            separator = ", ";
        }
        db.execSQL(sql.append(')').toString());
    }

    /** The stored fields: the class's instance fields of a type listed in sqlType. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field column(List<Field> fields, String name) {
        for (Field f : fields) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("no column " + name);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void put(ContentValues values, Field f, Object v) {
        if (v == null) {
            values.putNull(f.getName());
        } else if (v instanceof Number) {
            values.put(f.getName(), ((Number) v).longValue());
        } else {
            values.put(f.getName(), (String) v);
        }
    }

    private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
        if (c.isNull(i)) {
            if (!f.getType().isPrimitive()) {
                f.set(entity, null);
            }
        } else if (f.getType() == String.class) {
            f.set(entity, c.getString(i));
        } else {
            setNumber(f, entity, c.getLong(i));
        }
    }

    private static void setNumber(Field f, Object entity, long v) throws IllegalAccessException {
        if (f.getType() == int.class || f.getType() == Integer.class) {
            f.set(entity, (int) v);
        } else {
            f.set(entity, v);
        }
    }

    private static Object newInstance(Class<?> type) throws Exception {
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
