package com.raizlabs.android.dbflow.structure.database.transaction;

/**
 * Stand-in for DBFlow's query transaction (not served): carries the single-result callback.
 */
public class QueryTransaction {

    public interface QueryResultSingleCallback<T> {
        void onSingleQueryResult(QueryTransaction transaction, T tResult);
    }
}
