package stubhost;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the device host (stubhost), not of the app: does for services what Android does. A
 * service that the app starts is created once and its onStartCommand runs; a service that the app
 * binds is created and the connection gets the service's own binder from onBind. Services are
 * found through the package manager: the app's manifest, or a service that the host installed as
 * another app (the store's billing stand-in). Anything else keeps Robolectric's default.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceServices extends ShadowContextImpl {
    static final Map<ComponentName, Service> running = new LinkedHashMap<>();
    static final Map<ComponentName, IBinder> binders = new HashMap<>();
    static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();
    static final Set<ComponentName> started = new HashSet<>();
    static final List<String> events = new ArrayList<>();
    private static int startId;

    @Implementation
    protected ComponentName startService(Intent intent) {
        final ComponentName name = resolve(intent);
        if (name == null) return super.startService(intent);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Android takes the call on any thread (FileDownloader starts its service from its own);
            // the service itself runs on the main thread.
            final Intent later = new Intent(intent);
            new Handler(Looper.getMainLooper()).post(() -> startService(later));
            return name;
        }
        final Service service = service(name, intent);
        started.add(name);
        final int id = ++startId;
        final Intent copy = new Intent(intent);
        new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(copy, 0, id));
        return name;
    }

    @Implementation
    protected ComponentName startForegroundService(Intent intent) {
        return startService(intent);
    }

    @Implementation
    protected boolean stopService(Intent intent) {
        ComponentName name = resolve(intent);
        if (name == null) return super.stopService(intent);
        boolean was = started.remove(name);
        release(name);
        return was;
    }

    @Implementation
    protected boolean bindService(Intent intent, final ServiceConnection connection, int flags) {
        final ComponentName name = resolve(intent);
        if (name == null) return super.bindService(intent, connection, flags);
        Service service = service(name, intent);
        if (!binders.containsKey(name)) binders.put(name, service.onBind(intent));
        connections.put(connection, name);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connections.get(connection) != null) connection.onServiceConnected(name, binders.get(name));
        });
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        ComponentName name = connections.remove(connection);
        if (name == null) super.unbindService(connection);
        else release(name);
    }

    /** Stops what called stopSelf; called by the host after each step. */
    static void stopSelfStopped() {
        for (ComponentName name : new ArrayList<>(started)) {
            if (shadowOf(running.get(name)).isStoppedBySelf()) {
                started.remove(name);
                release(name);
            }
        }
    }

    private static void release(ComponentName name) {
        Service service = running.get(name);
        if (service == null || started.contains(name) || connections.containsValue(name)) return;
        if (binders.remove(name) != null) service.onUnbind(new Intent().setComponent(name));
        running.remove(name);
        service.onDestroy();
        events.add("service stopped: " + name.getShortClassName());
    }

    @SuppressWarnings("unchecked")
    private static Service service(ComponentName name, Intent intent) {
        Service service = running.get(name);
        if (service == null) {
            ServiceController<? extends Service> controller;
            try {
                Class<? extends Service> type = (Class<? extends Service>)
                        Class.forName(name.getClassName(), true, DeviceServices.class.getClassLoader());
                controller = Robolectric.buildService(type, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service = controller.get();
            // Known before onCreate runs: a start that the looper delivers meanwhile finds this one.
            running.put(name, service);
            controller.create();
            events.add("service created: " + name.getShortClassName());
        }
        return service;
    }

    /** The service the intent names or matches, if its class is in the build. */
    private static ComponentName resolve(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) return null;
        try {
            Class.forName(info.serviceInfo.name, false, DeviceServices.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            events.add("service not in the build: " + info.serviceInfo.name);
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }
}
