/*
 * Throttles repeated clicks by remembering the time of the last accepted click in one static field
 * that both overloads read and write.
 */
package com.peltebex.shop.my.util;

/**
 * 按钮重复点击处理
 */
public class CommonUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected call does not update lastClickTime, so the window counts from the last
        // accepted click: accepted at 0 ms, rejected at 1000 and 2500, accepted at 3000.
        if (0 < timeD && timeD < 3000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The argument is compared directly with a millisecond difference. This overload shares
     * lastClickTime with the 3000 ms version, and a difference of 0 counts as a new click.
     */
    public static boolean isFastDoubleClick(int timeSecond) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < timeSecond) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
