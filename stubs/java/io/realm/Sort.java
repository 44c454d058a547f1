package io.realm;

/** Part of the Realm stand-in (see Realm): sort order of query results. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
