/* Stand-in for the outside com.tt.android library (no registry serves it): the local SQLite database and its entity mapping. */
package com.tt.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectNotColumn;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDBUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the database file by its absolute path on first use; all managers of one path share one
 * connection, which stays open (close() leaves it to the others). An entity's columns are its
 * non-static, non-final fields of a plain type, less those marked @TTInjectNotColumn; the column is
 * named as the field. The table of every entity class recorded by TTDBUtil.getTableName is created
 * when it is first used.
 */
public class TTDataBaseManager {
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

    private final String dbPath;

    /** The context and version are not needed: the file is opened by its path. */
    public TTDataBaseManager(Context context, String dbPath, int version) {
        this.dbPath = dbPath;
    }

    public void beginTranction() throws TTDatabaseException {
        try {
            db().beginTransaction();
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    public void setTranctionSuccess() throws TTDatabaseException {
        try {
            db().setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** Commits if marked successful, else rolls back; does nothing when no transaction is open. */
    public void endTranction() throws TTDatabaseException {
        try {
            SQLiteDatabase db = db();
            if (db.inTransaction()) {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** The connection is shared with the other managers of this path, so it stays open. */
    public void close() throws TTDatabaseException {
    }

    public int deleteData(String table, String whereClause, String[] whereArgs) throws TTDatabaseException {
        try {
            return ensureTable(table).delete(table, whereClause, whereArgs);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    public long insertData(String table, ContentValues values) throws TTDatabaseException {
        try {
            return ensureTable(table).insertOrThrow(table, null, values);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    public void excuteSql(String sql) throws TTDatabaseException {
        try {
            db().execSQL(sql);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    public boolean hasTable(String table) throws TTDatabaseException {
        try {
            Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                    new String[] {table});
            try {
                return c.moveToFirst();
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    public void dropTable(String table) throws TTDatabaseException {
        try {
            db().execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    public void creatTable(Class<?> entity) throws TTDatabaseException {
        try {
            db().execSQL(createSql(entity));
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** Runs sql and makes one entity object of each row, each column set into the field of its name. */
    public List<Object> queryData2Object(String sql, String[] selectionArgs, Class<?> entity)
            throws TTDatabaseException {
        List<Object> list = new ArrayList<Object>();
        try {
            Map<String, Field> fields = new HashMap<String, Field>();
            for (Field f : columns(entity)) {
                fields.put(f.getName(), f);
            }
            Cursor c = ensureTable(TTDBUtil.getTableName(entity)).rawQuery(sql, selectionArgs);
            try {
                String[] names = c.getColumnNames();
                // Stepping also runs a statement that returns no rows (a DELETE).
                while (c.moveToNext()) {
                    Object row = entity.newInstance();
                    for (int i = 0; i < names.length; i++) {
                        Field f = fields.get(names[i]);
                        // A NULL leaves a primitive field at its default.
                        if (f != null && !(c.isNull(i) && f.getType().isPrimitive())) {
                            f.set(row, read(c, i, f.getType()));
                        }
                    }
                    list.add(row);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw fail(e);
        }
        return list;
    }

    /** One value per column field of the entity, leaving out an auto-increment key. */
    public static ContentValues objectToContentValues(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            TTInjectColumn col = f.getAnnotation(TTInjectColumn.class);
            if (col != null && col.isPK() && col.autoIncreament()) {
                continue;
            }
            Object v;
            try {
                v = f.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String name = f.getName();
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else {
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private SQLiteDatabase db() {
        synchronized (OPEN) {
            SQLiteDatabase db = OPEN.get(dbPath);
            File file = new File(dbPath);
            // Opened anew once closed or once its file was deleted (e.g. by a test starting afresh).
            if (db == null || !db.isOpen() || !file.exists()) {
                if (db != null && db.isOpen()) {
                    db.close();
                }
                file.getParentFile().mkdirs();
                db = SQLiteDatabase.openOrCreateDatabase(file, null);
                OPEN.put(dbPath, db);
            }
            return db;
        }
    }

    /** The database, with the table of the entity recorded for this table name created if missing. */
    private SQLiteDatabase ensureTable(String table) {
        SQLiteDatabase db = db();
        Class<?> entity = TTDBUtil.getEntityClass(table);
        if (entity != null) {
            db.execSQL(createSql(entity));
        }
        return db;
    }

    private static String createSql(Class<?> entity) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(TTDBUtil.getTableName(entity)).append("\" (");
        List<Field> fields = columns(entity);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            TTInjectColumn col = f.getAnnotation(TTInjectColumn.class);
            sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (col != null && col.isPK()) {
                sql.append(col.autoIncreament() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(")").toString();
    }

    private static List<Field> columns(Class<?> entity) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = entity; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(TTInjectNotColumn.class) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return null;
        }
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        return c.getInt(i);
    }

    private static TTDatabaseException fail(Exception e) {
        return new TTDatabaseException(String.valueOf(e.getMessage()), e);
    }
}
