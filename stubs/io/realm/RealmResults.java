/*
 * Stand-in for Realm's RealmResults (see io.realm.Realm): live results, read from the store again
 * on every access.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private RealmQuery<E> mQuery;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
    }

    @Override
    public E get(int location) {
        return mQuery.list().get(location);
    }

    @Override
    public int size() {
        return mQuery.list().size();
    }

    public void deleteFromRealm(int location) {
        // This works outside a transaction, where real Realm throws, and the file changes only at
        // the next executeTransaction.
        Realm.delete(get(location));
    }
}
