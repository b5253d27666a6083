/*
 * Counts down to an absolute expiry time in milliseconds. getCountdown stores the target and, if
 * no countdown is active, starts a worker thread that wakes every 70 ms and posts a tick to the
 * handler, which reports the remaining time to the listener; when time runs out it posts a finish
 * message instead. The flags and target are volatile because the caller's thread and the worker
 * share them. Each started thread gets a generation number, so an older thread still sleeping
 * after a stop and restart exits without posting. The static methods format millisecond counts for
 * display.
 */
package com.peltebex.shop.cart.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Description:  倒计时帮助类
 */
public class CountdownHelper {
    private volatile boolean isAction;
    private volatile long exp_time;
    /**
     * Raised for each new worker thread; a thread whose captured value no longer matches stops
     * quietly.
     */
    private volatile int generation;
    private OnTimeChangeListener ls;
    /**
     * Tick period in milliseconds; 70 ms keeps the hundredths display moving visibly.
     */
    private static final int TIME_INTERVAL = 70;//控制刷新倒计时的时间频率

    public CountdownHelper(OnTimeChangeListener listener) {
        this.ls = listener;
    }

    public interface OnTimeChangeListener {
        void onTimeChanged(long millisecond);

        void onTimeOver(long millisecond);
    }

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread building the
     * helper and listener callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Remaining time is computed when the message is handled; the last tick can be
                    // zero or negative because the loop checks before sleeping.
                    ls.onTimeChanged(exp_time - System.currentTimeMillis());
                    break;
                case 2:
                    ls.onTimeOver(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void startNewThread() {
        isAction = true;
        // Later starts see a larger generation, which makes this thread's loop and finish check
        // fail.
        final int gen = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ends when the target passes, the helper is stopped, or a newer thread has
                // started; exceptions from sleep are swallowed and the loop keeps going.
                while (exp_time - System.currentTimeMillis() > 0 && isAction && gen == generation) {
                    try {
                        Thread.sleep(TIME_INTERVAL);
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                    }
                }
                // A stopped or superseded thread posts no finish; clearing isAction lets the next
                // getCountdown start a fresh thread.
                if (isAction && gen == generation) {
                    handler.sendEmptyMessage(2);
                    isAction=false;
                }
            }
        }).start();
    }

    /**
     * 启动倒计时，运行期间更改参数（exp_time）即可生效
     *
     * @param exp_time 到期时间（毫秒时间戳）
     */
    public void getCountdown(long exp_time) {
        // If a thread is already running it reads the new target on its next check, so the expiry
        // can be moved without a restart.
        this.exp_time = exp_time;
        if (!isAction)
            startNewThread();
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        // Only clears the flag; the worker exits within about one tick and does not call
        // onTimeOver.
        isAction = false;
    }

    public void onDestroy() {
        isAction = false;
    }

    public void onPause() {
        isAction = false;
    }

    /**
     * Gives mm:ss:cc, e.g. 83456 ms is 1 minute, 23 seconds and 45 hundredths, "01:23:45"; minutes
     * are not capped at 59.
     */
    public static String formatMinutesSecondsHundredths(long time) {
        return "" + (time / (1000 * 60) == 0 ? "00" : (time / (1000 * 60) < 10 ? "0" + time / (1000 * 60) : time / (1000 * 60))) + ":" +
                (time / (1000) % 60 == 0 ? "00" : (time / 1000 % 60 < 10 ? "0" + (time / 1000 % 60) : time / 1000 % 60)) + ":" +
                (time % 1000 / 10 < 10 ? "0" + time % 1000 / 10 : time % 1000 / 10);
    }

    public static String formatHoursMinutesSeconds(long millitime) {
        // Whole days are dropped by the modulo, e.g. 90061000 ms (1 day, 1 h, 1 min, 1 s) gives
        // "01:01:01".
        long less_time_hour = (millitime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        String h = String.valueOf(less_time_hour < 10 ? "0" + less_time_hour : less_time_hour);
        long less_time_min = ((millitime % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
        String m = String.valueOf(less_time_min < 10 ? "0" + less_time_min : less_time_min);
        long less_time_sec = (((millitime % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
        String s = String.valueOf(less_time_sec < 10 ? "0" + less_time_sec : less_time_sec);
        return h + ":" + m + ":" + s;
    }

    /**
     * 毫秒 变成 时分秒
     */
    public static String formatSpacedHoursMinutesSeconds(long millitime) {
        // Same fields as formatHoursMinutesSeconds with spaced separators, e.g. 3661000 gives " 01
        // :  01  :  01 ".
        long less_time_hour = (millitime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        String h = String.valueOf(less_time_hour < 10 ? "0" + less_time_hour : less_time_hour);
        long less_time_min = ((millitime % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
        String m = String.valueOf(less_time_min < 10 ? "0" + less_time_min : less_time_min);
        long less_time_sec = (((millitime % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
        String s = String.valueOf(less_time_sec < 10 ? "0" + less_time_sec : less_time_sec);
        return " " + h + "  :  " + m + "  :  " + s + " ";
    }

    /**
     * Gives mm:ss, e.g. 83456 gives "01:23".
     */
    public static String formatMinutesSeconds(long time) {
        return "" + (time / (1000 * 60) == 0 ? "00" : (time / (1000 * 60) < 10 ? "0" + time / (1000 * 60) : time / (1000 * 60))) + ":" +
                (time / (1000) % 60 == 0 ? "00" : (time / 1000 % 60 < 10 ? "0" + (time / 1000 % 60) : time / 1000 % 60)) + "";
    }

    /**
     * 毫秒 变成 时分秒，大于等于1天时前面加天数 <br>例如: x 天 xx:xx:xx 否则 xx:xx:xx
     */
    public static String formatDaysHoursMinutesSeconds(long millitime) {
        // A day count prefix appears only from one full day up, e.g. 90061000 gives " 1 天
        // 01:01:01" and 3661000 gives " 01:01:01".
        String d = "";
        if (millitime / (24 * 60 * 60 * 1000) >= 1)
            d = millitime / (24 * 60 * 60 * 1000) + " 天 ";
        long less_time_hour = (millitime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        String h = String.valueOf(less_time_hour < 10 ? "0" + less_time_hour : less_time_hour);
        long less_time_min = ((millitime % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
        String m = String.valueOf(less_time_min < 10 ? "0" + less_time_min : less_time_min);
        long less_time_sec = (((millitime % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
        String s = String.valueOf(less_time_sec < 10 ? "0" + less_time_sec : less_time_sec);
        return " " + d + h + ":" + m + ":" + s;
    }

}
