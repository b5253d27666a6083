package com.peltebex.shop.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.shop.my.util.CommonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import shophost.ShopHost;
import shopserver.CartApi;
import shopserver.ShopServer;
import shopserver.User;

/** Base of the app's tests: they run against the stand-in shop server that the host starts. */
@RunWith(ShopHost.class)
public abstract class ShopTest {
    protected static final ShopServer server = ShopHost.server;

    /** The app's double-tap guard keeps the time of the last tap in a static: each test starts clear of it. */
    @Before
    public void clearTapGuard() {
        calmly(() -> { });
    }

    /** Lets the main looper run until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, Duration.ZERO);
    }

    /** As waitFor, moving the main looper's clock 100 ms on each round (for the app's timers). */
    public static void settle(Callable<Boolean> condition) {
        waitFor(condition, Duration.ofMillis(100));
    }

    private static void waitFor(Callable<Boolean> condition, Duration step) {
        try {
            for (int i = 0; !condition.call(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(step);
                if (i > 1500) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, or fails. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + activity.getClass().getSimpleName());
        }
        return intent;
    }

    /** Builds and shows the screen. */
    public static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Builds and shows the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the screen the activity started next, which must be of that class. */
    public static <T extends Activity> T follow(Activity from, Class<T> c) {
        Intent intent = nextStarted(from);
        if (!c.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + c.getName());
        }
        return start(intent);
    }

    /** Hands the finished activity's result back to the one that started it with the request. */
    public static void deliver(Activity caller, Intent request, Activity finished) {
        ShadowActivity s = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(request, s.getResultCode(), s.getResultIntent());
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Puts pieces of a product in the user's cart on the stand-in server, first added that long ago. */
    public static void inCart(User u, String productId, int num, long secondsAgo) {
        synchronized (server.store()) {
            CartApi.Line line = new CartApi.Line();
            line.num = num;
            line.added = System.currentTimeMillis() - secondsAgo * 1000;
            CartApi.of(server.store()).cart(u.id).put(productId, line);
        }
    }

    /**
     * The tap as if the last one were long past: the app's double-tap guard (CommonUtils, one time
     * for all taps, read from the wall clock) would otherwise swallow taps that follow quickly.
     */
    public static void calmly(Runnable tap) {
        try {
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        tap.run();
    }
}
