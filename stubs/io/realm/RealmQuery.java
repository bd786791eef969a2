/*
 * Stand-in for Realm's RealmQuery (see io.realm.Realm): the objects of one class, in the order
 * stored, whose named fields equal the given values.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {

    private Class<E> mClazz;

    private Map<String, Object> mConditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        mClazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mConditions.put(fieldName, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = list();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> list() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : Realm.stored(mClazz)) {
            if (matches(object)) {
                found.add(mClazz.cast(object));
            }
        }
        return found;
    }

    private boolean matches(RealmObject object) {
        try {
            for (Map.Entry<String, Object> condition : mConditions.entrySet()) {
                Field field = mClazz.getDeclaredField(condition.getKey());
                field.setAccessible(true);
                // A null value throws NullPointerException here, while real Realm's equalTo with
                // null matches fields that are null.
                if (!condition.getValue().equals(field.get(object))) return false;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return true;
    }
}
