package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's WHERE clause (not served): runs the select or update it ends, with its
 * values bound as parameters.
 */
public class Where<T> {

    private final Class<T> table;
    private final Operator<?>[] values;
    private final Operator<?>[] conditions;

    Where(Class<T> table, Operator<?>[] values, Operator<?>[] conditions) {
        this.table = table;
        this.values = values;
        this.conditions = conditions;
    }

    private String clause(Operator<?>[] operators, String separator, List<Object> args) {
        StringBuilder sql = new StringBuilder();
        for (Operator<?> operator : operators) {
            sql.append(sql.length() == 0 ? "" : separator).append(operator.column);
            if (operator.value == null && separator.equals(" AND ")) {
                sql.append(" IS NULL");
            } else {
                sql.append(" = ?");
                args.add(operator.value == null ? null : operator.value.toString());
            }
        }
        return sql.toString();
    }

    public T querySingle() {
        SQLiteDatabase database = FlowManager.getDatabaseForTable(table);
        List<Object> args = new ArrayList<>();
        String where = clause(conditions, " AND ", args);
        try (Cursor cursor = database.rawQuery("SELECT * FROM " + table.getSimpleName() + " WHERE " + where + " LIMIT 1",
                args.toArray(new String[0]))) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = table.getDeclaredConstructor().newInstance();
            for (Field field : FlowManager.columnFields(table)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // Only String, boolean, int, long and double fields are read back in this stub.
                // Float and boxed fields keep their defaults, whereas DBFlow's generated adapters
                // load every column the model declares.
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == int.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == double.class) {
                    field.set(model, cursor.getDouble(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the update this clause ends. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String set = clause(values, ", ", args);
        String where = clause(conditions, " AND ", args);
        FlowManager.getDatabaseForTable(table)
                .execSQL("UPDATE " + table.getSimpleName() + " SET " + set + " WHERE " + where, args.toArray());
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    /** Queries on a worker thread and hands the result to the main thread. */
    public static class AsyncQuery<T> {
        private final Where<T> where;
        private QueryTransaction.QueryResultSingleCallback<T> callback;

        AsyncQuery(Where<T> where) {
            this.where = where;
        }

        public AsyncQuery<T> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public void execute() {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                T result = where.querySingle();
                main.post(() -> callback.onSingleQueryResult(new QueryTransaction(), result));
            }).start();
        }
    }
}
