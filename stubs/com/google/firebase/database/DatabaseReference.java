// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseReference extends Query {
    private static long lastPushTime;
    private static int pushCount;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, 0);
    }

    public DatabaseReference child(String childPath) {
        List<String> childKeys = new ArrayList<>(path);
        for (String key : childPath.split("/")) {
            if (!key.isEmpty()) childKeys.add(key);
        }
        return new DatabaseReference(database, childKeys);
    }

    /** A new child whose key is unique and sorts after every key pushed before it. */
    public DatabaseReference push() {
        // Keys here are a dash, the 13-digit millisecond time and a 5-digit counter, so two pushes
        // in one millisecond get counters 0 and 1; real push IDs are 20 characters with a random
        // part.
        long now = System.currentTimeMillis();
        synchronized (DatabaseReference.class) {
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            return child(String.format("-%013d%05d", now, pushCount));
        }
    }

    public String getKey() {
        return key();
    }

    /**
     * Returns nothing, where the real setValue returns a Task<Void> that reports completion or
     * failure.
     */
    public void setValue(Object value) {
        if (value instanceof ServerValue.Increment) {
            value = ((ServerValue.Increment) value).applyTo(database.read(path));
        }
        database.write(path, FirebaseDatabase.convert(value));
        for (ChildWatch watch : new ArrayList<>(database.childWatches)) {
            watch.check();
        }
    }

    public void removeValue() {
        setValue(null);
    }

    /** Calls onChildAdded for each child present, then for each child added later. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        ChildWatch watch = new ChildWatch(listener);
        database.childWatches.add(watch);
        database.post(watch::check);
        return listener;
    }

    /** Stops the calls to listener registered at this path; none comes after this returns. */
    public void removeEventListener(ChildEventListener listener) {
        database.childWatches.removeIf(watch -> watch.listener == listener && watch.path().equals(path));
    }

    class ChildWatch {
        private final ChildEventListener listener;
        private Set<String> known;

        ChildWatch(ChildEventListener listener) {
            this.listener = listener;
        }

        List<String> path() {
            return path;
        }

        void check() {
            Object node = database.read(path);
            Set<String> keys = node instanceof Map ? new HashSet<>(((Map<String, ?>) node).keySet()) : new HashSet<>();
            Set<String> added = new HashSet<>(keys);
            if (known != null) {
                added.removeAll(known);
            }
            known = keys;
            if (added.isEmpty()) return;
            database.post(() -> {
                if (!database.childWatches.contains(this)) return;
                String previous = null;
                for (DataSnapshot child : snapshot().getChildren()) {
                    if (added.contains(child.getKey())) {
                        listener.onChildAdded(child, previous);
                    }
                    previous = child.getKey();
                }
            });
        }
    }
}
