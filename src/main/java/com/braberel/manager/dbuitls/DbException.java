/*
 * Checked wrapper that DbUtils.save throws for reflection or SQLite failures.
 */
package com.braberel.manager.dbuitls;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
