/*
 * Stores any object as a row by reflection. The table name comes from the class's simple name and
 * each non-static declared field becomes a TEXT column; the table is created if absent, then the
 * field values are inserted. Superclass fields are never read, since only getDeclaredFields is
 * used.
 */
package com.braberel.manager.dbuitls;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The local database of data kept for later upload: one table per class, named after it, with a
 * text column per field.
 */
public class DbUtils {

    private final SQLiteDatabase database;

    public DbUtils(Context context) {
        // The database opens once per instance and stays open for that instance's lifetime.
        database = context.openOrCreateDatabase("lmmanager.db", Context.MODE_PRIVATE, null);
    }

    public void save(Object entity) throws DbException {
        String table = entity.getClass().getSimpleName();
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        ContentValues values = new ContentValues();
        try {
            for (Field field : entity.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(entity);
                // Every value, including booleans and numbers, is stored through toString, so
                // false is kept as the text false; null fields stay SQL NULL.
                columns.append(", ").append(field.getName()).append(" TEXT");
                values.put(field.getName(), value == null ? null : value.toString());
            }
            // An existing table is left as it is, so the class's fields must match the columns it
            // was first created with; otherwise insertOrThrow raises SQLException, which is
            // rethrown as DbException.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
            database.insertOrThrow(table, null, values);
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        }
    }
}
