// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The in-memory
// database never cancels a listener, so none is ever handed to onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
