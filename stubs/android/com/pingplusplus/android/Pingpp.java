// Stand-in for the Ping++ payment SDK (not served by any registry): no payment channel exists
// here, so every payment answers unpaid ("fail") through the calling activity's onActivityResult.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    private static String nextResultForTest;

    private Pingpp() {
    }

    /**
     * TEST HOOK ONLY: the next payment answers with this pay_result ("success", "fail", "cancel"
     * or "invalid") instead of "fail". Used once.
     */
    public static void setNextResultForTest(String payResult) {
        nextResultForTest = payResult;
    }

    /**
     * Answers on the main thread with RESULT_OK and the extras pay_result, error_msg and
     * extra_msg, delivered to the activity's onActivityResult with REQUEST_CODE_PAYMENT.
     */
    public static void createPayment(final Activity activity, String charge) {
        final String payResult = nextResultForTest != null ? nextResultForTest : "fail";
        nextResultForTest = null;
        final Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", "fail".equals(payResult) ? "no payment channel available" : "");
        data.putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, data);
            }
        });
    }

    private static void deliverResult(Activity activity, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
