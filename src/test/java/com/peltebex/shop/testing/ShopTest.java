package com.peltebex.shop.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import com.peltebex.shop.my.util.CommonUtils;

import shophost.ShopHost;
import shopserver.ShopServer;

/** Base of the app's tests: they run against the stand-in shop server that the host starts. */
@RunWith(ShopHost.class)
public abstract class ShopTest {
    protected static final ShopServer server = ShopHost.server;

    /** The app's double-tap guard keeps the real time of the last tap in a static: each test starts clear of it. */
    @Before
    public void clearTapGuard() throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Lets the main looper run until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; !condition.call(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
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
}
