package io.realm.internal;

/**
 * Part of the Realm stand-in (see io.realm.Realm): Realm's generated proxies implement this; the
 * stand-in stores the models themselves, so nothing implements it here.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
