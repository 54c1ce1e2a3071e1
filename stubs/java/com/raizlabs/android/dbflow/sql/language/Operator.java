package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's condition (not served): column = value.
 */
public class Operator<T> {

    final String column;
    final Object value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
    }
}
