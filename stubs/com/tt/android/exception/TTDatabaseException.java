/* Stand-in for the outside com.tt.android library (no registry serves it): any failure of the local database. */
package com.tt.android.exception;

public class TTDatabaseException extends Exception {
    public TTDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
