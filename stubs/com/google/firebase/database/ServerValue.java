// Stand-in for Firebase Realtime Database's ServerValue (see FirebaseDatabase): increment only,
// applied to the stored value when it is written, as the server applies it.
package com.google.firebase.database;

public class ServerValue {
    public static final Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        private final long delta;

        private Increment(long delta) {
            this.delta = delta;
        }

        /** A stored number grows by delta; a missing or other value becomes delta. */
        Object applyTo(Object current) {
            if (current instanceof Long) return (Long) current + delta;
            if (current instanceof Double) return (Double) current + delta;
            return delta;
        }
    }
}
