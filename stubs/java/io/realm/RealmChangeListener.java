package io.realm;

/** Part of the Realm stand-in (see Realm): told on its own thread's looper after a write. */
public interface RealmChangeListener<T> {

    void onChange(T t);
}
