package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Realm Java's io.realm.RealmQuery: equalTo and findFirst. It filters the
 * live objects of one class that {@link Realm} holds.
 */
public class RealmQuery<E extends RealmObject> {

    private List<E> matches;

    RealmQuery(List<E> rows) {
        // Real Realm runs the query at findFirst; this copy fixes the rows at where(), so later
        // inserts go unseen.
        this.matches = new ArrayList<>(rows);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> kept = new ArrayList<>();
        for (E row : matches) {
            Object fieldValue = Realm.fieldValue(row, fieldName);
            if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                kept.add(row);
            }
        }
        matches = kept;
        return this;
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getName());
    }
}
