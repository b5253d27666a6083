// Stand-in for trinea android-common ToastUtils (not served by any registry).
package cn.trinea.android.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private ToastUtils() {
    }

    /** Shows a short toast with the given text. */
    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
