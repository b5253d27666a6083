/*
 * ImageView subclass adding nothing but the two-argument constructor that XML layout inflation
 * calls.
 */
package cn.peltebex.library.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
