package io.realm;

/** Part of the Realm stand-in (see Realm): case handling of a string condition. */
public enum Case {
    INSENSITIVE
}
