package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Part of the Realm stand-in (see Realm): the result of a query, a list of the stored objects
 * (later writes to them show through; later inserts and deletes need a new query, or a change
 * listener, which keeps the results up to date).
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    /** The query that made these results. */
    Supplier<List<E>> source;

    RealmResults() {
    }

    public E first() {
        return get(0);
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String field, Sort order) {
        return sort(new String[]{field}, new Sort[]{order});
    }

    /** Sorted copy; null sorts first in ascending order, as in Realm. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    RealmResults<E> sort(String[] fields, Sort[] orders) {
        Comparator<E> comparator = (a, b) -> 0;
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            Comparator<E> next = Comparator.comparing(o -> (Comparable) Realm.read(o, field),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            comparator = comparator.thenComparing(orders[i] == Sort.DESCENDING ? next.reversed() : next);
        }
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        sorted.sort(comparator);
        Comparator<E> order = comparator;
        sorted.source = () -> {
            List<E> now = new ArrayList<>(source.get());
            now.sort(order);
            return now;
        };
        return sorted;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.watch(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.unwatch(listener);
    }

    /** Runs the query again. */
    void refresh() {
        List<E> now = source.get();
        clear();
        addAll(now);
    }

    public boolean deleteAllFromRealm() {
        for (E object : this) {
            Realm.delete(object);
        }
        clear();
        return true;
    }
}
