// Stand-in for the Firebase Realtime Database: the value read at a reference, already converted
// to plain Java values (Map<String, Object>, List<Object>, String, Long, Double, Boolean or null).
package com.google.firebase.database;

public final class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Object.class (or any type the value already is) returns the value as it is; the stand-in
     * does not map values onto other classes.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (!valueType.isInstance(value)) {
            throw new DatabaseException("Stand-in cannot convert " + value.getClass().getName()
                    + " to " + valueType.getName());
        }
        return valueType.cast(value);
    }
}
