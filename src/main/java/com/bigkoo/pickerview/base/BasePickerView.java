/*
 * Subclasses put their picker content into contentContainer, a bottom-aligned, full-width child of
 * this full-size overlay. The overlay starts GONE. show() makes it visible and starts the entry
 * animation on the container only. dismiss() hides it at once, with no exit animation. The four
 * abstract setters leave the styling of the confirm and cancel controls to each subclass.
 */
package com.bigkoo.pickerview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.timechoose.utils.PickerViewAnimateUtil;

/**
 * A picker laid over the screen: hidden until show(), its content sits at the bottom and slides
 * in; with setCancelable(true) a tap on the shaded rest of the view dismisses it.
 */
public abstract class BasePickerView extends FrameLayout {

    protected ViewGroup contentContainer;
    private boolean cancelable;

    public BasePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentContainer = new FrameLayout(context);
        // Being clickable, the container consumes taps on the picker itself, so they never reach
        // the outer listener that dismisses.
        contentContainer.setClickable(true);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelable starts false, so taps on the shaded area do nothing until
                // setCancelable(true) is called.
                if (cancelable) {
                    dismiss();
                }
            }
        });
        setVisibility(GONE);
    }

    /**
     * Searches only inside contentContainer, so only views placed in the container are found.
     */
    public View thisFindViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show() {
        setVisibility(VISIBLE);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Colours the outer overlay, which is the area around the content container.
     */
    public void setBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public abstract void setConfirmAndCancelTextBgSelector(int resBgId);

    public abstract void setConfirmAndCancelBgSelector(int resBgId);

    public abstract void setConfirmAndCancelTextContent(String confimText, String cancelText);

    public abstract void setConfirmAndCancelTextSize(int textSize);
}
