package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ServiceApi;

/**
 * Hall-service tests: a logged-in user 13800000001 and helpers to start what a screen started and
 * to hand a result back to it.
 */
abstract class ServiceTestBase extends ShopTest {
    static final String PHONE = "13800000001";

    @Before
    public void logIn() {
        String token = server.store().login(PHONE, "123456");
        UserLoginManager.saveValue(RuntimeEnvironment.getApplication(), "login_token", token);
        UserLoginManager.saveValue(RuntimeEnvironment.getApplication(), "login_user_phone", PHONE);
        MyOKHttpRequestManager.getInstance(RuntimeEnvironment.getApplication()).setHttpCookie(token);
    }

    static ServiceApi api() {
        return ServiceApi.of(server.store());
    }

    /** Runs the main looper, the clock a second further each round, until the condition holds. */
    static void settle(Callable<Boolean> condition) {
        try {
            for (int i = 0; !condition.call(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (i > 300) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Builds and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void deliver(Activity caller, Intent request, Activity finished) {
        org.robolectric.shadows.ShadowActivity s = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(request, s.getResultCode(), s.getResultIntent());
    }

    /**
     * A second of real time for the app's double-tap guards (they read the wall clock), then the
     * tap on the row or button.
     */
    static void calmly(Runnable tap) {
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tap.run();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
