/*
 * Stand-in for Realm's RealmObject (see io.realm.Realm): a stored object stays valid while the
 * store holds it.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {

    public boolean isLoaded() {
        return true;
    }

    public boolean isValid() {
        // An object that was never stored, or was replaced by another under the same key, gives
        // false here, while real Realm calls unmanaged objects valid.
        return Realm.isStored(this);
    }
}
