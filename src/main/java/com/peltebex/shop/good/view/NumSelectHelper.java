/*
 * Runs a minus / number / plus stepper inside the view it is given, holding a count num. Taps keep
 * num between MIN_NUM and MAX_NUM (1 and 5000 by default) and show it followed by unit. A tap
 * changes num by one, tells the listener the new value and the delta, then redraws. In MODE_ONCE
 * the first change locks further taps. The bound setters pull num back inside the new bound
 * without notifying anyone. setNum, Add1 and Subtraction1 skip both the bounds and the listener.
 */
package com.peltebex.shop.good.view;

import android.view.View;
import android.widget.TextView;

import com.peltebex.shop.R;

/**
 * 数量选择辅助类
 */
public class NumSelectHelper implements View.OnClickListener {
    private int num = 1;
    private int MAX_NUM = 5000;
    private int MIN_NUM = 1;
    private TextView tv_selector_add;
    private TextView tv_selector_num;
    private TextView tv_selector_subtraction;
    private OnNumChangeListener ls;
    private View view;
    /**
     * These mode values are instance constants. MODE_ONCE disables further taps after one change,
     * until setNumChangeEnable(true) is called.
     */
    public final int MODE_DEFAULT = 0;
    public final int MODE_ONCE = 1;
    private int MODE = 0;
    private boolean numChangeEnable = true;

    private String unit = "";

    public NumSelectHelper(View view) {
        this.view = view;
        initview();
    }

    private void initview() {
        tv_selector_subtraction = (TextView) view.findViewById(R.id.tv_selector_subtraction);
        tv_selector_num = (TextView) view.findViewById(R.id.tv_selector_num);
        tv_selector_add = (TextView) view.findViewById(R.id.tv_selector_add);
        tv_selector_add.setOnClickListener(this);
        tv_selector_subtraction.setOnClickListener(this);
        // Shows the starting value of 1 with an empty unit.
        updateShowNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selector_subtraction:
                // At the lower bound the tap is ignored. For example, with num 1 and MIN_NUM 1,
                // nothing changes and no event is sent.
                if (numChangeEnable && num > MIN_NUM) {
                    num--;
                    if (ls != null)
                        ls.onNumChanged(num, -1);
                    updateShowNum();
                    // In once mode the lock is applied after the listener and the redraw, so the
                    // first change still goes through in full.
                    if (MODE == MODE_ONCE)
                        setNumChangeEnable(false);
                }
                break;
            case R.id.tv_selector_add:
                // At the cap the tap is ignored. ChooseDialog sets the cap to 1 for virtual goods
                // or to the sku's stock.
                if (numChangeEnable && num < MAX_NUM) {
                    num++;
                    if (ls != null)
                        ls.onNumChanged(num, 1);
                    updateShowNum();
                    if (MODE == MODE_ONCE)
                        setNumChangeEnable(false);
                }
                break;
        }

    }

    public int getMODE() {
        return MODE;
    }

    public void setMODE(int MODE) {
        this.MODE = MODE;
    }

    public boolean isNumChangeEnable() {
        return numChangeEnable;
    }

    public void setNumChangeEnable(boolean numChangeEnable) {
        this.numChangeEnable = numChangeEnable;
    }

    public int getMAX_NUM() {
        return MAX_NUM;
    }

    public void setMAX_NUM(int MAX_NUM) {
        // Lowering the cap below num clamps it without calling the listener. For example, a cap of
        // 3 with num 5 gives num 3. A cap of 0 gives num 0.
        this.MAX_NUM = MAX_NUM;
        if (num > MAX_NUM) {
            num = MAX_NUM;
            updateShowNum();
        }
    }

    public int getMIN_NUM() {
        return MIN_NUM;
    }

    /**
     * Raising the floor above num lifts num to the floor, again without notifying the listener.
     */
    public void setMIN_NUM(int MIN_NUM) {
        this.MIN_NUM = MIN_NUM;
        if (num < MIN_NUM) {
            num = MIN_NUM;
            updateShowNum();
        }
    }

    public int getNum() {
        return num;
    }

    /**
     * Sets the value directly with no bounds check and no listener call.
     */
    public void setNum(int num) {
        this.num = num;
        updateShowNum();
    }

    /**
     * Unlike a tap, this ignores MAX_NUM, the lock and the listener.
     */
    public void Add1() {
        num++;
        updateShowNum();
    }

    public void Subtraction1() {
        num--;
        updateShowNum();
    }

    private void updateShowNum() {
        tv_selector_num.setText(num + unit);
    }

    public void setOnNumChangeListener(OnNumChangeListener ls) {
        this.ls = ls;
    }

    /**
     * The unit is added right after the number, for example 3 with unit "pcs" shows "3pcs".
     */
    public void setUnit(String unit) {
        this.unit = unit;
        updateShowNum();
    }


    /**
     * changenum is +1 or -1, matching the tap that changed num.
     */
    public interface OnNumChangeListener {
        public void onNumChanged(int num, int changenum);
    }


}
