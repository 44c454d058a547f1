package stubhost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the device host (stubhost), not of the app: the phone and its user, run by {@link Host}.
 * It starts the app's launcher activity and then does what Android does for the app, and no more:
 * an activity that the app starts becomes the screen with its intent, a finished one pops back and
 * hands its result to the one that asked for it, runtime permission requests get the user's answer,
 * services run (see {@link DeviceServices}), and the main looper runs while the app has work in
 * flight on its own threads (HTTP, downloads). Each command is what a user does; after it the host
 * prints what changed on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = DeviceServices.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private static final long SETTLE_MS = 2500;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Activity requester;
        int requestCode;
        boolean paused;
    }

    private final List<Screen> stack = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Map<Object, Boolean> answered = new IdentityHashMap<>();
    private List<String> shown = new ArrayList<>();
    private Application app;
    private String toast;
    private int toasts;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("customSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("key_of_server_url", System.getProperty("stubhost.server"))
                .putString("key_of_backup_server_url", System.getProperty("stubhost.server")).commit();
        installStore();
        // Firebase makes the app instance's push token at first start and tells the app.
        app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setComponent(new ComponentName(app, launcher.activityInfo.name)).setPackage(null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        start(launch, null, -1);
        settle(SETTLE_MS);
        report();
        String file = System.getProperty("stubhost.commands");
        BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if ("quit".equals(line)) break;
            try {
                command(line);
            } catch (NoSuchElementException e) {
                System.out.println("not on the screen: " + e.getMessage());
            }
        }
        if (stack.isEmpty()) System.out.println("the app has closed (no activity left)");
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        if (!"screen".equals(words[0])) toast = null;
        switch (words[0]) {
            case "screen":
                shown = snapshot();
                for (String s : shown) System.out.println(s);
                if (toast != null) System.out.println("toast: " + toast);
                return;
            case "shot":
                shot(arg);
                System.out.println("saved " + arg);
                return;
            case "tap":
                tap(arg, false);
                break;
            case "longtap":
                tap(arg, true);
                break;
            case "type": {
                // X is the longest run of leading words that names a text field (a hint may have spaces).
                String[] parts = arg.split("\\s+");
                int n = parts.length;
                while (n > 1 && !(findOrNull(String.join(" ", Arrays.copyOf(parts, n))) instanceof EditText)) n--;
                View view = find(window(), String.join(" ", Arrays.copyOf(parts, n)));
                if (!(view instanceof EditText)) throw new NoSuchElementException("text field " + parts[0]);
                view.requestFocus();
                ((EditText) view).setText(String.join(" ", Arrays.copyOfRange(parts, n, parts.length)));
                break;
            }
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                break;
            case "menu":
                menu(arg);
                break;
            case "dialog":
                if (window() == top().activity.getWindow().getDecorView()) throw new NoSuchElementException("a dialog");
                touch(find(window(), arg), false);
                break;
            case "scroll":
                scroll(arg);
                break;
            case "push":
                push(arg);
                break;
            case "wait":
                settle(arg.isEmpty() ? 10000 : (long) (Double.parseDouble(arg) * 1000));
                report();
                return;
            default:
                System.out.println("unknown command: " + words[0]
                        + " (screen, shot FILE, tap X, longtap X, type X TEXT, back, menu X, dialog X, scroll X, push KEY=VALUE..., wait, quit)");
                return;
        }
        settle(SETTLE_MS);
        report();
    }

    // ---- the app's activities, permissions and services, as Android runs them ----

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity requester, int requestCode) throws Exception {
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // Android would show its permission dialog for this intent; here nothing is started, and
        // the request is answered later in manage() without any dialog.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return;
        if (name == null || !name.getPackageName().equals(app.getPackageName())) {
            events.add("opened outside the app: " + intent.toUri(0));
            // Android would open the other app's activity, and that activity could set a result;
            // here it is never run, and a requester that asked for a result (requestCode >= 0)
            // gets RESULT_CANCELED with no data at once.
            if (requester != null && requestCode >= 0) shadowOf(requester).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TASK is the only launch flag acted on here; Android also honours
        // flags such as FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, which this host
        // ignores, so each start pushes a new screen.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : stack) s.activity.finish();
        }
        Screen below = top();
        if (below != null && !below.paused) {
            below.controller.pause();
            below.paused = true;
        }
        Screen screen = new Screen();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name.getClassName(), true, getClass().getClassLoader());
        screen.controller = Robolectric.buildActivity(type, intent);
        screen.activity = screen.controller.get();
        screen.requester = requester;
        screen.requestCode = requestCode;
        stack.add(screen);
        events.add("activity started: " + type.getSimpleName());
        screen.controller.setup();
        if (below != null) below.controller.stop();
    }

    private void close(int index) {
        Screen screen = stack.remove(index);
        events.add("activity closed: " + screen.activity.getClass().getSimpleName());
        if (index == stack.size()) {
            if (!screen.paused) screen.controller.pause();
            Screen below = top();
            if (below != null) {
                below.controller.restart();
                if (screen.requester != null && screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(screen.activity);
                    shadowOf(screen.requester).callOnActivityResult(screen.requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                below.controller.resume().visible();
                below.paused = false;
            }
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    /** One pass of what the system does between app steps; true if it did something. */
    private boolean manage() throws Exception {
        boolean changed = false;
        events.addAll(DeviceServices.events);
        DeviceServices.events.clear();
        for (Screen s : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(s.activity).getLastRequestedPermission();
            if (request != null && answered.put(request, true) == null) {
                // On Android the user answers each dialog, permission by permission; here every
                // permission of every request gets the same answer, which is granted unless the
                // system property stubhost.deny is "true" (case ignored).
                boolean allow = !Boolean.getBoolean("stubhost.deny");
                if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
                else shadowOf(app).denyPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                events.add("permission request " + String.join(", ", request.requestedPermissions) + ": " + (allow ? "allowed" : "denied"));
                s.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
        }
        for (ShadowActivity.IntentForResult started; !stack.isEmpty()
                && (started = shadowOf(top().activity).getNextStartedActivityForResult()) != null; ) {
            start(started.intent, top().activity, started.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity.isFinishing()) {
                close(i);
                changed = true;
            }
        }
        DeviceServices.stopSelfStopped();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            toast = ShadowToast.getTextOfLatestToast();
            events.add("toast: " + toast);
        }
        for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            if (answered.put(posted.getNotification(), true) != null) continue;
            events.add("notification: " + title(posted.getNotification()) + " - "
                    + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return changed;
    }

    /**
     * Runs the main looper until the app is quiet: none of its threads is working (HTTP, downloads,
     * background tasks) and nothing new happened for {@code quietMs} of device time. While its
     * threads work, device time follows real time; when they are idle it runs ahead.
     */
    private void settle(long quietMs) throws Exception {
        long quiet = 0;
        long begin = System.currentTimeMillis();
        long last = begin;
        boolean patient = true;
        while (quiet < quietMs && !stack.isEmpty()) {
            long now = System.currentTimeMillis();
            String busy = patient ? busy() : null;
            if (busy != null && now - begin > 20000) {
                events.add("still working after 20 s, not waiting for it: " + busy);
                patient = false;
            } else if (busy != null) {
                Thread.sleep(5);
                now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
                quiet = 0;
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                quiet += 50;
            }
            frame();
            last = now;
            if (manage()) quiet = 0;
        }
    }

    /** The name of an app thread that is working (not waiting for work), or null. */
    private String busy() {
        ClassLoader appLoader = getClass().getClassLoader();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread == Thread.currentThread() || thread.getContextClassLoader() != appLoader) continue;
            Thread.State state = thread.getState();
            StackTraceElement[] stack = thread.getStackTrace();
            if (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED || state == Thread.State.NEW
                    || stack.length > 0 && "sleep".equals(stack[0].getMethodName()) && "java.lang.Thread".equals(stack[0].getClassName())) {
                return thread.getName();
            }
        }
        return null;
    }

    // ---- what the user sees ----

    /** The windows of the top activity, bottom first: its own, then its dialogs and popups as shown. */
    private List<View> windows() {
        Activity activity = top().activity;
        List<View> result = new ArrayList<>();
        result.add(activity.getWindow().getDecorView()); // under its dialogs, even those shown before it
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (!root.isAttachedToWindow() || root.getVisibility() != View.VISIBLE) continue;
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
            if (root != result.get(0) && context == activity) result.add(root);
        }
        return result;
    }

    private View window() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    private List<String> snapshot() {
        List<String> lines = new ArrayList<>();
        lines.add("activity: " + top().activity.getClass().getSimpleName());
        View window = window();
        if (window != top().activity.getWindow().getDecorView()) {
            String kind = "popup";
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.getWindow().peekDecorView() == window) kind = "dialog: " + dialog.getClass().getSimpleName();
            }
            lines.add(kind);
        }
        for (View view : visible(window)) lines.add("  " + describe(view));
        return lines;
    }

    private static List<View> visible(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        boolean group = view instanceof ViewGroup;
        boolean list = view instanceof RecyclerView || view instanceof AbsListView
                || view.canScrollVertically(1) || view.canScrollVertically(-1);
        boolean hint = view instanceof TextView && ((TextView) view).getHint() != null;
        if (!group && !(view instanceof Space) && (idName(view) != null || hint || !text(view).isEmpty())
                || group && (view.isClickable() || list && idName(view) != null)) {
            views.add(view);
        }
        if (group && text(view).isEmpty()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text == null || text.length() == 0) text = view.getContentDescription();
        return text == null ? "" : text.toString().replace("\n", "\\n");
    }

    private static String describe(View view) {
        String id = idName(view);
        StringBuilder line = new StringBuilder(id == null ? "-" : id).append("  ").append(view.getClass().getSimpleName());
        String text = text(view);
        if (!text.isEmpty()) line.append("  \"").append(text.length() > 100 ? text.substring(0, 100) + "..." : text).append('"');
        if (view instanceof TextView && text.isEmpty() && ((TextView) view).getHint() != null) line.append("  hint \"").append(((TextView) view).getHint()).append('"');
        if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? "  checked" : "  unchecked");
        if (view.isSelected()) line.append("  selected");
        if (!view.isEnabled()) line.append("  disabled");
        return line.toString();
    }

    /** Prints what happened and which lines of the screen changed since the last print. */
    private void report() {
        List<String> now = stack.isEmpty() ? Collections.<String>emptyList() : snapshot();
        int printed = events.size();
        for (String event : events) System.out.println("* " + event);
        events.clear();
        List<String> gone = new ArrayList<>(shown);
        List<String> added = new ArrayList<>();
        for (String line : now) if (!gone.remove(line)) added.add(line);
        for (String line : gone) System.out.println("- " + line.trim());
        for (String line : added) System.out.println("+ " + line.trim());
        if (printed == 0 && gone.isEmpty() && added.isEmpty()) System.out.println("(nothing changed)");
        shown = now;
    }

    /** Draws the windows as the display would each frame: scrolls and pager moves advance while drawn. */
    private void frame() {
        for (View window : windows()) {
            if (window.getWidth() <= 0 || window.getHeight() <= 0) continue;
            if (scratch == null || scratch.getWidth() < window.getWidth() || scratch.getHeight() < window.getHeight()) {
                scratch = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            }
            window.draw(new Canvas(scratch));
        }
    }

    private Bitmap scratch;

    private void shot(String file) throws Exception {
        android.util.DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows()) {
            Rect frame = new Rect(0, 0, window.getWidth(), window.getHeight());
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                        new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), params.x, params.y, frame);
            }
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- what the user does ----

    /** A view of the window by id name, else by text, description or hint; X#N is the N-th such view. */
    private static View find(View window, String what) {
        int n = what.matches(".*#\\d+") ? Integer.parseInt(what.substring(what.lastIndexOf('#') + 1)) : 1;
        String name = n > 1 || what.endsWith("#1") ? what.substring(0, what.lastIndexOf('#')) : what;
        List<View> byId = new ArrayList<>();
        List<View> byText = new ArrayList<>();
        for (View view : visible(window)) {
            CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
            if (name.equals(idName(view))) byId.add(view);
            else if (name.equals(text(view)) || hint != null && name.equals(hint.toString())) byText.add(view);
        }
        List<View> found = byId.isEmpty() ? byText : byId;
        if (found.size() < n) throw new NoSuchElementException(what);
        return found.get(n - 1);
    }

    private View findOrNull(String what) {
        try {
            return find(window(), what);
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    private void tap(String what, boolean longPress) throws Exception {
        try {
            touch(find(window(), what), longPress);
        } catch (NoSuchElementException e) {
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification posted : manager.getActiveNotifications()) {
                Notification notification = posted.getNotification();
                if (what.equals(title(notification)) && notification.contentIntent != null) {
                    notification.contentIntent.send();
                    if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(posted.getTag(), posted.getId());
                    return;
                }
            }
            throw e;
        }
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** A finger down and up at the middle of the view's visible part, held for a long press. */
    private static void touch(View view, boolean longPress) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0);
        root.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50));
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0);
        root.dispatchTouchEvent(event);
    }

    private void key(int code) {
        View root = window();
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /** An item of the open popup, or of the screen's toolbar menu (shown or in its overflow). */
    private void menu(String what) {
        View window = window();
        if (window != top().activity.getWindow().getDecorView()) {
            touch(find(window, what), false);
            return;
        }
        for (Toolbar view : toolbars(window, new ArrayList<Toolbar>())) {
            Menu menu = view.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                String title = String.valueOf(menu.getItem(i).getTitle());
                String id = menu.getItem(i).getItemId() == 0 ? null : view.getResources().getResourceEntryName(menu.getItem(i).getItemId());
                if (what.equals(title) || what.equals(id)) {
                    ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                    return;
                }
            }
        }
        throw new NoSuchElementException("menu item " + what);
    }

    private static List<Toolbar> toolbars(View view, List<Toolbar> found) {
        if (view instanceof Toolbar && view.isShown()) found.add((Toolbar) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) toolbars(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /**
     * Swipes the list (or the list around the view) until it is at its end, as a finger would; a
     * list below the screen (under a collapsing bar) is reached by swiping the screen first.
     */
    private void scroll(String what) {
        View view;
        try {
            view = find(window(), what);
        } catch (NoSuchElementException e) {
            view = below(window(), what);
        }
        while (view != null && !(view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView || view instanceof NestedScrollView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) throw new NoSuchElementException("a list at " + what);
        boolean sideways = view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() != null
                && ((RecyclerView) view).getLayoutManager().canScrollHorizontally();
        for (int i = 0; i < 20 && (i == 0 || (sideways ? view.canScrollHorizontally(1) : view.canScrollVertically(1))); i++) {
            Rect area = new Rect();
            if (!view.getGlobalVisibleRect(area) || area.height() < 20) window().getGlobalVisibleRect(area);
            swipe(window(), area, sideways);
        }
    }

    /** A shown view with that id name that lies off the screen. */
    private static View below(View view, String id) {
        if (!view.isShown()) return null;
        if (id.equals(idName(view))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = below(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static void swipe(View root, Rect area, boolean sideways) {
        float x = area.exactCenterX(), y = area.exactCenterY();
        float dx = sideways ? area.width() * 0.35f : 0, dy = sideways ? 0 : area.height() * 0.35f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x + dx, y + dy, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.getViewTreeObserver().dispatchOnPreDraw();
            int action = step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    x + dx - 2 * dx * step / 10, y + dy - 2 * dy * step / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The store app of the device: its billing service, the stand-in, if the build has it. */
    private void installStore() {
        ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingStandInService");
        try {
            Class.forName(billing.getClassName(), false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(billing);
        shadowOf(app.getPackageManager()).addIntentFilterForService(billing, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
    }

    /**
     * A push message as Firebase delivers it: the app's messaging service is started with the
     * message; title and body form its notification part, every other KEY=VALUE is a data entry.
     */
    private void push(String arg) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        Bundle notification = new Bundle();
        Bundle data = new Bundle();
        String key = null;
        for (String word : arg.split("\\s+")) {
            Bundle target;
            if (word.contains("=")) {
                key = word.substring(0, word.indexOf('='));
                word = word.substring(word.indexOf('=') + 1);
                target = "title".equals(key) || "body".equals(key) ? notification : data;
            } else if (key != null) {
                target = "title".equals(key) || "body".equals(key) ? notification : data;
                word = target.getString(key) + " " + word;
            } else {
                continue;
            }
            target.putString(key, word);
        }
        intent.putExtras(data);
        if (!notification.isEmpty()) intent.putExtra("notification", notification);
        app.startService(intent);
    }
}
