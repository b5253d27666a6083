/*
 * Abstract Toast subclass declaring chained setters for message text, text colour and background
 * colour, each returning ToastTextAndBgColor.Builder, which implements them and shows the result.
 * The overloads accept a string resource id, a CharSequence, colour text, a packed ARGB int or a
 * Color object.
 */
package cn;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

public abstract class BaseToast extends Toast {

    public BaseToast(Context context) {
        super(context);
    }

    /**
     * 设置文字接口
     */
    public abstract ToastTextAndBgColor.Builder setTextMessage(int resId);

    public abstract ToastTextAndBgColor.Builder setTextMessage(CharSequence s);

    /**
     * 设置文字颜色接口
     */
    public abstract ToastTextAndBgColor.Builder setTextColor(String color);

    public abstract ToastTextAndBgColor.Builder setTextColor(int color);

    public abstract ToastTextAndBgColor.Builder setTextColor(Color color);

    /**
     * 设置Toast背景颜色接口
     */
    public abstract ToastTextAndBgColor.Builder setBackgroundColor(int color);

    public abstract ToastTextAndBgColor.Builder setBackgroundColor(Color color);

}
