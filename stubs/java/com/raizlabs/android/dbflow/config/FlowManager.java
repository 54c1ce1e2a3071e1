package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for DBFlow (not served): one SQLite database, whose tables are named after the model
 * classes and whose columns after their fields, created the first time a model is used.
 */
public class FlowManager {

    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    public static void init(Context context) {
        database = context.getApplicationContext().openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);
        createdTables.clear();
    }

    /** The database, with the table of the given model in it. */
    public static synchronized SQLiteDatabase getDatabaseForTable(Class<?> table) {
        if (database == null) {
            throw new IllegalStateException("FlowManager.init() should be called first");
        }
        if (createdTables.add(table)) {
            StringBuilder columns = new StringBuilder();
            for (Field field : columnFields(table)) {
                Class<?> type = field.getType();
                columns.append(columns.length() == 0 ? "" : ", ").append(field.getName())
                        .append(type == String.class ? " TEXT" : type == double.class || type == float.class ? " REAL" : " INTEGER");
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table.getSimpleName() + " (" + columns + ")");
        }
        return database;
    }

    public static Iterable<Field> columnFields(Class<?> table) {
        Set<Field> fields = new HashSet<>();
        for (Field field : table.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
