/*
 * Conditions are stored as predicates and run only when findAll tests a copy of the table, so a
 * bad field name throws there and never on an empty table, unlike Realm, which rejects it when the
 * condition is added.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Part of the Realm stand-in (see Realm): a query over one model class; each condition narrows it,
 * and the find methods return the stored objects themselves.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(o -> Objects.equals(Realm.read(o, field), value));
        return this;
    }

    public RealmQuery<E> equalTo(String field, int value) {
        conditions.add(o -> Objects.equals(Realm.read(o, field), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, int value) {
        conditions.add(o -> !Objects.equals(Realm.read(o, field), value));
        return this;
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        conditions.add(o -> {
            Object v = Realm.read(o, field);
            return v != null && v.toString().startsWith(value);
        });
        return this;
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        conditions.add(o -> {
            Object v = Realm.read(o, field);
            return v != null && v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
        });
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : Realm.snapshot(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(object))) {
                results.add(object);
            }
        }
        results.source = this::findAll;
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAllSorted(String field, Sort order) {
        return findAll().sort(field, order);
    }

    public RealmResults<E> findAllSorted(String[] fields, Sort[] orders) {
        return findAll().sort(fields, orders);
    }

    public RealmResults<E> findAllSorted(String field1, Sort order1, String field2, Sort order2) {
        return findAll().sort(new String[]{field1, field2}, new Sort[]{order1, order2});
    }
}
