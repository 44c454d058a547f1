package io.realm;

/**
 * Part of the Realm stand-in (see Realm): base class of the stored models. It holds no state, so
 * Gson and Java serialization see only the model's own fields.
 */
public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
