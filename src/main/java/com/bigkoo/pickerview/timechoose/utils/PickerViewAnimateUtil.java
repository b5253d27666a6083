/*
 * Maps a gravity to a slide-in or slide-out animation resource. Only Gravity.BOTTOM is handled,
 * and any other gravity yields -1.
 */
package com.bigkoo.pickerview.timechoose.utils;

import android.view.Gravity;

import com.bigkoo.pickerview.R;

public class PickerViewAnimateUtil {
    private final static int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }

        return INVALID;
    }
}
