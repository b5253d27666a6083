// Stand-in for GradualRadioGroup (not served by any registry): a RadioGroup kept in step with a
// ViewPager; while paging, the two buttons involved fade into each other.
package io.github.leibnik.gradualradiobar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class GradualRadioGroup extends RadioGroup {

    private static final float DIM = 0.5f;

    public GradualRadioGroup(Context context) {
        super(context);
    }

    public GradualRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                List<RadioButton> buttons = buttons();
                for (int i = 0; i < buttons.size(); i++) {
                    float alpha = DIM;
                    if (i == position) {
                        alpha = 1f - (1f - DIM) * positionOffset;
                    } else if (i == position + 1) {
                        alpha = DIM + (1f - DIM) * positionOffset;
                    }
                    buttons.get(i).setAlpha(alpha);
                }
            }

            @Override
            public void onPageSelected(int position) {
                List<RadioButton> buttons = buttons();
                if (position < buttons.size()) {
                    check(buttons.get(position).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = buttons().indexOf(findViewById(checkedId));
                if (index >= 0 && viewPager.getAdapter() != null && index < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        List<RadioButton> buttons = buttons();
        if (viewPager.getCurrentItem() < buttons.size()) {
            check(buttons.get(viewPager.getCurrentItem()).getId());
        }
    }

    private List<RadioButton> buttons() {
        List<RadioButton> buttons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
            }
        }
        return buttons;
    }
}
