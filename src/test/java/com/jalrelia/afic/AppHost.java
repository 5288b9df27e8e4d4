package com.jalrelia.afic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, as a device would: it starts the manifest's
 * launcher activity, grants the permissions the app asks for, starts each activity the app asks for
 * (results go back to the one that asked), finishes and destroys the ones that finish, and runs the
 * main looper while the app's worker threads talk to the server. Intents for other apps are kept in
 * {@link #outside}.
 */
public final class AppHost {

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<Object, Boolean> handledPermissions = new IdentityHashMap<>();
    public final List<Intent> outside = Collections.synchronizedList(new ArrayList<>());
    /** The intents of outside that asked for a result: the screen that asked and its request code. */
    private final Map<Intent, Screen> outsideAskers = new IdentityHashMap<>();

    /** The host started last: a new start first closes the screens it left (and their EventBus subscriptions). */
    private static AppHost running;

    /** Starts the launcher activity of the manifest and runs until the app is quiet. */
    public static AppHost launch() {
        AppHost host = started();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        host.start(intent, -1);
        host.settle();
        return host;
    }

    /** Starts one activity by its intent, as the host would (used by the launch and by tests of a single screen). */
    public static AppHost open(Intent intent) {
        AppHost host = started();
        host.start(intent, -1);
        host.settle();
        return host;
    }

    private static AppHost started() {
        if (running != null) {
            running.closeAll();
        }
        if (running == null || running.application != RuntimeEnvironment.getApplication()) {
            newProcess();
        }
        running = new AppHost();
        return running;
    }

    private final Object application = RuntimeEnvironment.getApplication();

    /**
     * A test's app is a new process: the static state an earlier test's app left in this JVM (the
     * default EventBus, the cached lists, FileProvider's roots under that app's folders) goes.
     */
    public static void newProcess() {
        com.jalrelia.afic.ser.ConnServer.instance().clear();
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Finishes and destroys every screen still open, top first. */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            controller.get().finish();
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                controller.destroy();
            }
        }
        stack.clear();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("screen is " + screen() + ", not " + type.getSimpleName());
        }
        return (T) top;
    }

    public String screen() {
        Activity top = top();
        return top == null ? "(none)" : top.getClass().getSimpleName();
    }

    public List<String> screens() {
        List<String> names = new ArrayList<>();
        for (Screen s : stack) {
            names.add(s.controller.get().getClass().getSimpleName());
        }
        return names;
    }

    /** From the start: types the login on the login screen and presses 登录; the app goes on from there. */
    public static AppHost login(String loginName, String password) {
        AppHost host = launch();
        Activity login = host.top();
        ((android.widget.TextView) login.findViewById(R.id.nameEdit)).setText(loginName);
        ((android.widget.TextView) login.findViewById(R.id.passwordEdit)).setText(password);
        host.click(R.id.loginBtn);
        return host;
    }

    /** Leaves the app as a person closing it would: every screen the host shows finishes and goes away. */
    public void close() {
        for (Screen s : new ArrayList<>(stack)) {
            s.controller.get().finish();
        }
        while (!stack.isEmpty()) {
            Screen s = stack.remove(stack.size() - 1);
            try {
                s.controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                s.controller.destroy();
            }
        }
        settle();
    }

    /** Answers an intent of outside that asked for a result, as the other app would when it closes. */
    public void answer(Intent intent, int resultCode, Intent data) {
        Screen asker = outsideAskers.remove(intent);
        if (asker == null) {
            throw new AssertionError("no screen waits for " + intent);
        }
        shadowOf(asker.controller.get()).callOnActivityResult(asker.requestCode, resultCode, data);
        settle();
    }

    /** Presses back on the screen on show. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Clicks a view of the screen on show. */
    public void click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + screen());
        }
        view.performClick();
        settle();
    }

    /**
     * Runs the main looper, 50 ms of app time a round, and does the host's part after each round,
     * until nothing has happened for 15 rounds in a row, no worker thread runs the app's code and
     * nothing is due within 3 s of app time (or 20 s have passed).
     */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 15 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean changed = step();
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            boolean dueSoon = !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() <= 3000;
            if (changed || dueSoon || workerBusy() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True while a thread other than this one runs the app's (or a stand-in's) code, e.g. an HTTP call. */
    private static boolean workerBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("com.jalrelia.") || name.startsWith("com.belrofen.")
                        || name.startsWith("com.pgyersdk.") || name.startsWith("com.baidu.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean step() {
        boolean changed = false;
        for (Screen s : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(s.controller.get()).getLastRequestedPermission();
            if (request != null && handledPermissions.put(request, true) == null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                s.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
        }
        ShadowActivity.IntentForResult next;
        // every activity's shadow reads the one list of the instrumentation
        while (!stack.isEmpty() && (next = shadowOf(stack.get(0).controller.get()).getNextStartedActivityForResult()) != null) {
            start(next.intent, next.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.controller.get().isFinishing()) {
                finish(s);
                changed = true;
            }
        }
        return changed;
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            outside.add(intent);
            if (requestCode >= 0 && !stack.isEmpty()) {
                outsideAskers.put(intent, new Screen(stack.get(stack.size() - 1).controller, requestCode));
            }
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : new ArrayList<>(stack)) {
                s.controller.get().finish();
                finish(s);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0 && !type.isInstance(stack.get(i).controller.get()); i--) {
                stack.get(i).controller.get().finish();
                finish(stack.get(i));
            }
        }
        Screen previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Screen(controller, requestCode));
        controller.setup();
        if (previous != null) {
            previous.controller.stop();
        }
    }

    private void finish(Screen s) {
        int index = stack.indexOf(s);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == stack.size() - 1;
        stack.remove(index);
        Activity activity = s.controller.get();
        if (wasTop && !stack.isEmpty()) {
            Screen under = stack.get(stack.size() - 1);
            if (s.requestCode >= 0) {
                shadowOf(under.controller.get()).callOnActivityResult(s.requestCode,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
        try {
            s.controller.pause().stop().destroy();
        } catch (RuntimeException alreadyGone) {
            s.controller.destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(type) ? (Class<? extends Activity>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Draws the screen on show frame by frame for a second of app time, as a device does, so that
     * animations that move on while drawn run to their end (a drawer opening or closing); then settles.
     */
    public void animate() {
        View decor = top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        settle();
    }

    /** Draws the screen on show into a PNG (under GraphicsMode NATIVE it shows what a person sees). */
    public void savePng(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
