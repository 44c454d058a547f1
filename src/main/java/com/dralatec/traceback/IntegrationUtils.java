package com.dralatec.traceback;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.dralatec.traceback.core.TraceLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** Reflection, JSON and view-hooking helpers for the integrations. */
public final class IntegrationUtils {
    private static final String TAG = "IntegrationUtils";

    private IntegrationUtils() {
    }

    /** A value found in a field of an object. */
    public static class ObjectField {
        private final Object value;

        ObjectField(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    public interface ObjectFieldChecker {
        boolean check(ObjectField field);
    }

    public interface FieldGetter {
        Field[] get(Object obj);
    }

    /** The first field, declared in owner or a superclass, whose type is assignable to type; or null. */
    public static Field getFirstFieldOfType(Class<?> owner, Class<?> type) {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The first String field value that matches regex: of the static fields when target is a Class,
     * else of the object's fields. Null when none matches.
     */
    public static String getFirstString(Object target, String regex) {
        boolean statics = target instanceof Class;
        Pattern pattern = Pattern.compile(regex);
        for (Class<?> c = statics ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != String.class || (statics && !Modifier.isStatic(field.getModifiers()))) continue;
                try {
                    field.setAccessible(true);
                    String value = (String) field.get(statics ? null : target);
                    if (value != null && pattern.matcher(value).matches()) return value;
                } catch (Exception e) {
                    LogUtils.LogError(TAG, "cannot read " + field, e);
                }
            }
        }
        return null;
    }

    /**
     * Searches the fields of root, then of the objects they hold, down to maxDepth levels, for the
     * first value the checker accepts. It descends only into objects whose class name starts with
     * one of the given names (into all when the list is empty).
     */
    public static ObjectField getObjectField(Object root, ObjectFieldChecker checker, FieldGetter getter,
                                             List<String> names, int maxDepth) {
        return findField(root, checker, getter, names, maxDepth,
                Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
    }

    private static ObjectField findField(Object obj, ObjectFieldChecker checker, FieldGetter getter,
                                         List<String> names, int depth, Set<Object> visited) {
        if (obj == null || depth <= 0 || !visited.add(obj)) return null;
        List<Object> values = new ArrayList<>();
        for (Field field : getter.get(obj)) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) continue;
            try {
                field.setAccessible(true);
                Object value = field.get(obj);
                ObjectField found = new ObjectField(value);
                if (checker.check(found)) return found;
                if (value != null) values.add(value);
            } catch (Exception e) {
                LogUtils.LogError(TAG, "cannot read " + field, e);
            }
        }
        for (Object value : values) {
            if (!names.isEmpty() && !startsWithAny(value.getClass().getName(), names)) continue;
            ObjectField found = findField(value, checker, getter, names, depth - 1, visited);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean startsWithAny(String s, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (s.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Copies every entry of source (which may be null) into target, replacing entries there. */
    public static void copyJSONEntries(JSONObject target, JSONObject source) {
        try {
            copyJSONEntries(target, source, true);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, "cannot copy entries", e);
        }
    }

    /** Copies the entries of source into target; existing entries are replaced only if overwrite. */
    public static void copyJSONEntries(JSONObject target, JSONObject source, boolean overwrite) throws JSONException {
        if (source == null) return;
        for (Iterator<String> it = source.keys(); it.hasNext(); ) {
            String key = it.next();
            if (overwrite || !target.has(key)) target.put(key, source.get(key));
        }
    }

    /** Logs an integration's error and reports it to the server. */
    public static void sendErrorForIntegration(String tag, String message, String name, Throwable e) {
        try {
            LogUtils.LogError(tag, message, e);
            TraceLogger.logThrowable(tag, message, name, e);
        } catch (Throwable t) {
            LogUtils.LogError(TAG, "cannot report an error", t);
        }
    }

    /** The named query parameter of url, or null. */
    public static String getQueryParameter(String url, String name) {
        try {
            return url == null ? null : Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Watches the activities for the views of the class that the descriptor names, and posts
     * EVENT_INTG_AD_DISPLAYED, _CLICKED and _CLOSED with the descriptor's id for each ad shown in
     * one, with the ad's web view (or null) and the view as arguments.
     */
    public static void setupViewListeners(JSONObject descriptor) {
        watch(descriptor);
    }

    /** Watches the activities of the class that the descriptor names, as setupViewListeners. */
    public static void setupActivityListener(JSONObject descriptor) {
        watch(descriptor);
    }

    /**
     * The descriptor's string values name the class to watch, optionally that class's package
     * (then only a web view of that package inside it is an ad), and the integration's id.
     */
    private static void watch(JSONObject descriptor) {
        Class<?> target = null;
        List<String> strings = new ArrayList<>();
        for (Iterator<String> it = descriptor.keys(); it.hasNext(); ) {
            Object value = descriptor.opt(it.next());
            if (!(value instanceof String)) continue;
            try {
                if (target == null) {
                    target = Class.forName((String) value, false, IntegrationUtils.class.getClassLoader());
                    continue;
                }
            } catch (ClassNotFoundException e) {
                // not a class name
            }
            strings.add((String) value);
        }
        if (target == null) {
            LogUtils.LogError(TAG, "no class to watch in " + descriptor);
            return;
        }
        String pkg = target.getPackage() != null ? target.getPackage().getName() : null;
        if (!strings.remove(pkg)) pkg = null;
        if (strings.isEmpty()) {
            LogUtils.LogError(TAG, "no integration id in " + descriptor);
            return;
        }
        final Watcher watcher = new Watcher(target, pkg, strings.get(0));
        LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_RESUMED, new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                if (getParam(0, args) instanceof Activity) watcher.watch((Activity) getParam(0, args));
            }
        });
        LocalEventManager.register(LocalEventConsts.EVENT_ACTIVITY_DESTROYED, new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                if (getParam(0, args) instanceof Activity) watcher.closed((Activity) getParam(0, args));
            }
        });
    }

    private static final class Watcher {
        private final Class<?> target;
        private final String pkg;
        private final String id;
        private final boolean activityMode;
        private final WeakHashMap<View, Boolean> seen = new WeakHashMap<>();
        private final WeakHashMap<View, Boolean> observed = new WeakHashMap<>();
        private final WeakHashMap<Activity, List<Object[]>> shown = new WeakHashMap<>();

        Watcher(Class<?> target, String pkg, String id) {
            this.target = target;
            this.pkg = pkg;
            this.id = id;
            this.activityMode = Activity.class.isAssignableFrom(target);
        }

        void watch(final Activity activity) {
            if (activityMode && !target.isInstance(activity)) return;
            final View decor = activity.getWindow().getDecorView();
            scan(activity, decor);
            if (!observed.containsKey(decor)) {
                observed.put(decor, true);
                decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        scan(activity, decor);
                    }
                });
            }
        }

        private void scan(Activity activity, View root) {
            List<View> containers = new ArrayList<>();
            if (activityMode) containers.add(root);
            else collect(root, target, containers);
            for (View container : containers) {
                // with a package, the ad is a web view of that package; else the view itself
                WebView webView = firstWebView(container);
                View ad = webView != null ? webView : container;
                if ((webView == null && pkg != null) || seen.containsKey(ad)) continue;
                seen.put(ad, true);
                final Object[] args = {webView, activityMode ? activity : container};
                List<Object[]> list = shown.get(activity);
                if (list == null) shown.put(activity, list = new ArrayList<>());
                list.add(args);
                // the ad's own touch listener, if any, still gets every touch and decides the result
                final View.OnTouchListener own = touchListener(ad);
                ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            LocalEventManager.postToIntegration(LocalEventConsts.EVENT_INTG_AD_CLICKED, id, new JSONObject(), args);
                        }
                        return own != null && own.onTouch(v, event);
                    }
                });
                LocalEventManager.postToIntegration(LocalEventConsts.EVENT_INTG_AD_DISPLAYED, id, new JSONObject(), args);
            }
        }

        void closed(Activity activity) {
            List<Object[]> list = shown.remove(activity);
            if (list == null) return;
            for (Object[] args : list) {
                LocalEventManager.postToIntegration(LocalEventConsts.EVENT_INTG_AD_CLOSED, id, new JSONObject(), args);
            }
        }

        /** The touch listener that the view holds now; View has no getter for it. */
        private static View.OnTouchListener touchListener(View view) {
            try {
                Field info = View.class.getDeclaredField("mListenerInfo");
                info.setAccessible(true);
                Object listeners = info.get(view);
                return listeners == null ? null
                        : (View.OnTouchListener) getFirstFieldOfType(listeners.getClass(), View.OnTouchListener.class).get(listeners);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        private static void collect(View view, Class<?> type, List<View> out) {
            if (type.isInstance(view)) out.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), type, out);
                }
            }
        }

        private WebView firstWebView(View view) {
            if (view instanceof WebView && (pkg == null || view.getClass().getName().startsWith(pkg))) return (WebView) view;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
                    if (found != null) return found;
                }
            }
            return null;
        }
    }
}
