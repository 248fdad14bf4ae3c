// Stand-in for the Firebase Realtime Database: the exception form of a DatabaseError.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    DatabaseException(String message) {
        super(message);
    }
}
