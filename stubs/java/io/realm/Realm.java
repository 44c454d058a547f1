package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's database (io.realm:realm-android-library), whose native core cannot load
 * on the JVM. It keeps every model in memory for the life of the process: one stored object per
 * primary key, seen by every thread, every reference and every result; an update by primary key
 * writes into that object; links to other models (BookshelfEntity.info) are stored too. Writes
 * need an open transaction, one write transaction at a time across threads; instances are one per
 * thread and reference counted, as Realm's are. Results with a change listener are live: after each
 * write they are run again on the listener's looper, which is then told. Only the members the app
 * calls are here.
 */
public class Realm {

    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final ThreadLocal<Realm> CURRENT = new ThreadLocal<>();
    private static final Map<RealmChangeListener<?>, Runnable> WATCHES = new HashMap<>();

    private int openCount;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        Realm realm = CURRENT.get();
        if (realm == null || realm.isClosed()) {
            realm = new Realm();
            CURRENT.set(realm);
        }
        realm.openCount++;
        return realm;
    }

    public boolean isClosed() {
        return openCount == 0;
    }

    public void close() {
        if (openCount > 0) {
            openCount--;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        checkOpen();
        WRITE.lock();
    }

    public void commitTransaction() {
        WRITE.unlock();
        synchronized (WATCHES) {
            for (Runnable watch : WATCHES.values()) {
                watch.run();
            }
        }
    }

    /** Runs the results' query again and tells the listener, on the looper of the calling thread, after each write. */
    static <E extends RealmObject> void watch(RealmResults<E> results, RealmChangeListener<RealmResults<E>> listener) {
        Handler handler = new Handler(Looper.myLooper());
        synchronized (WATCHES) {
            WATCHES.put(listener, () -> handler.post(() -> {
                results.refresh();
                listener.onChange(results);
            }));
        }
    }

    static void unwatch(RealmChangeListener<?> listener) {
        synchronized (WATCHES) {
            WATCHES.remove(listener);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public void insertOrUpdate(RealmObject object) {
        store(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            store(object, true);
        }
    }

    private void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private static void checkInTransaction() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /**
     * Stores a copy of the object, or with update, writes its fields into the stored object of the
     * same primary key. Returns the stored object.
     */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E store(E object, boolean update) {
        checkInTransaction();
        synchronized (TABLES) {
            List<RealmObject> table = table(object.getClass());
            if (table.contains(object)) {
                return object;
            }
            Field key = null;
            for (Field field : fields(object.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    key = field;
                }
            }
            E target = null;
            for (RealmObject stored : table) {
                if (key != null && Objects.equals(read(stored, key), read(object, key))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + read(object, key));
                    }
                    target = (E) stored;
                }
            }
            try {
                if (target == null) {
                    target = (E) object.getClass().getDeclaredConstructor().newInstance();
                    table.add(target);
                }
                for (Field field : fields(object.getClass())) {
                    Object value = field.get(object);
                    field.set(target, value instanceof RealmObject ? store((RealmObject) value, update) : value);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return target;
        }
    }

    static void delete(RealmObject object) {
        checkInTransaction();
        synchronized (TABLES) {
            table(object.getClass()).remove(object);
        }
    }

    static <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (TABLES) {
            List<E> copy = new ArrayList<>();
            for (RealmObject object : table(clazz)) {
                copy.add(clazz.cast(object));
            }
            return copy;
        }
    }

    /** Reads a field, or a link path such as "info.name"; null when a link on the way is null. */
    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            Field found = null;
            for (Field field : fields(object.getClass())) {
                if (field.getName().equals(name)) {
                    found = field;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Invalid field name: " + path);
            }
            object = read(object, found);
        }
        return object;
    }

    private static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
