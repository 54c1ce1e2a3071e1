package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's query builder (not served): select and update of one table by
 * equality conditions, run on the database of FlowManager.
 */
public class SQLite {

    /**
     * select() takes no columns here, so every query reads all of them; DBFlow's select accepts
     * properties to narrow it.
     */
    public static Select select() {
        return new Select();
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static class Select {
        public <T> From<T> from(Class<T> table) {
            return new From<>(table);
        }
    }

    public static class From<T> {
        private final Class<T> table;

        From(Class<T> table) {
            this.table = table;
        }

        public Where<T> where(Operator<?>... conditions) {
            return new Where<>(table, null, conditions);
        }
    }

    public static class Update<T> {
        private final Class<T> table;

        Update(Class<T> table) {
            this.table = table;
        }

        public Set<T> set(Operator<?>... values) {
            return new Set<>(table, values);
        }
    }

    public static class Set<T> {
        private final Class<T> table;
        private final Operator<?>[] values;

        Set(Class<T> table, Operator<?>[] values) {
            this.table = table;
            this.values = values;
        }

        public Where<T> where(Operator<?>... conditions) {
            return new Where<>(table, values, conditions);
        }
    }
}
