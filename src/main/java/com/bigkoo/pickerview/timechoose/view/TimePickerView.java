/*
 * Shows a date and time picker inside the content area supplied by BasePickerView, with confirm
 * and cancel buttons, an optional title and a WheelTime over the inflated wheel container. The
 * constructor reads the time_type and title attributes, maps the type code to a Type and
 * preselects the current moment. setTime and setTimeRange later change the selection and the year
 * bounds. On confirm, onClick turns the wheel's text back into a Date using WheelTime.dateFormat
 * and passes it to the listener. Both buttons then dismiss the picker.
 */
package com.bigkoo.pickerview.timechoose.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.base.BasePickerView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
    /**
     * Integer codes accepted by the time_type XML attribute; the constructor maps them to Type,
     * and a code outside 1 to 5 leaves the type null.
     */
    private final static int ALL = 1;//年月日时分
    private final static int YEAR_MONTH_DAY = 2;//年月日
    private final static int HOURS_MIN = 3;//时分
    private final static int MONTH_DAY_HOUR_MIN = 4;//月日时分
    private final static int YEAR_MONTH = 5;//年月

    protected TextView btnSubmit, btnCancel;//确定、取消
    private String mTitle;//设置标题
    private int mType;//1:年月日时分;2:年月日;3:时分;4:月日时分;5:年月
    private OnTimeSelectListener timeSelectListener;
    /**
     * Created only when the time_type code maps to a Type; all later setters and onClick go
     * through it.
     */
    WheelTime wheelTime;
    private TextView tvTitle;

    /**
     * 回调接口
     */
    public interface OnTimeSelectListener {
        public void onTimeSelect(Date date);
    }

    /**
     * 设置选中回调
     * @param timeSelectListener
     */
    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MIN, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public TimePickerView(Context context) {
        this(context, null, 0);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TimePickerView);
        // With the attribute missing, the code defaults to 1, which maps to ALL (year, month, day,
        // hour, minute).
        mType = t.getInt(R.styleable.TimePickerView_time_type, 1);
        mTitle = t.getString(R.styleable.TimePickerView_picker_time_title);
        t.recycle();
        Type type = null;
        switch (mType){
            case ALL:
                type = Type.ALL;
                break;
            case YEAR_MONTH_DAY:
                type = Type.YEAR_MONTH_DAY;
                break;
            case HOURS_MIN:
                type = Type.HOURS_MIN;
                break;
            case MONTH_DAY_HOUR_MIN:
                type = Type.MONTH_DAY_HOUR_MIN;
                break;
            case YEAR_MONTH:
                type = Type.YEAR_MONTH;
                break;
        }
        // Inflates into the base class's contentContainer, so the buttons, title and wheel
        // container looked up next all come from this layout.
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        // -----确定和取消按钮
        btnSubmit = (TextView) thisFindViewById(R.id.btnSubmit);
        // The tags let the shared onClick tell the buttons apart; any tag other than "cancel" is
        // treated as confirm.
        btnSubmit.setTag("submit");
        btnCancel = (TextView) thisFindViewById(R.id.btnCancel);
        btnCancel.setTag("cancel");
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // ----中间标题
        tvTitle = (TextView) contentContainer.findViewById(R.id.tvTitle);
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }

        View timePickerView = thisFindViewById(R.id.time_picker);
        //-----时间转轮
        if (type != null){
            wheelTime = new WheelTime(timePickerView,type);
        }

        // 默认选中当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March arrives here as 2 and is passed to setPicker
        // unchanged; setTime below does the same.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelTime.setPicker(year, month, day, hours, minute);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        String tag = (String) v.getTag();
        if (tag.equals("cancel")) {
            dismiss();
        } else {
            if (timeSelectListener != null) {
                try {
                    // The wheel's text is parsed with the shared WheelTime.dateFormat. On a
                    // ParseException the error is printed, the listener is not called and the
                    // picker is still dismissed.
                    Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                    timeSelectListener.onTimeSelect(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Confirm dismisses whether or not a listener is set.
            dismiss();
        }
    }

    /**
     * 设置中间的标题
     * @param text
     */
    public void setMiddleTitle(String text){
        // A null or empty text keeps the current title.
        if (!TextUtils.isEmpty(text)) {
            tvTitle.setText(text);
        }
    }

    /**
     * 设置可以选择的时间范围
     * @param StartYear
     * @param EndYear
     */
    public void setTimeRange(int StartYear, int EndYear){
        // Only year bounds are passed on, start year first and then end year.
        wheelTime.setStartYear(StartYear);
        wheelTime.setEndYear(EndYear);
    }

    /**
     * 设置选中时间,默认选中当前时间
     * @param date
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date falls back to the current moment, matching the constructor's default
        // selection.
        if (date == null)
            calendar.setTimeInMillis(System.currentTimeMillis());
        else
            calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelTime.setPicker(year,month,day,hours,minute);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclicRolling(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }
    @Override
    public void setConfirmAndCancelTextBgSelector(int resBgId) {
        // The resource is loaded as a ColorStateList and used as the text colour of both buttons.
        btnSubmit.setTextColor(getResources().getColorStateList(resBgId));
        btnCancel.setTextColor(getResources().getColorStateList(resBgId));
    }

    @Override
    public void setConfirmAndCancelBgSelector(int resBgId) {
        // The same drawable resource becomes the background of both buttons.
        btnSubmit.setBackgroundDrawable(getResources().getDrawable(resBgId));
        btnCancel.setBackgroundDrawable(getResources().getDrawable(resBgId));
    }

    @Override
    public void setConfirmAndCancelTextContent(String confimText, String cancelText) {
        // A null or empty label keeps that button's current text, so one label can be changed
        // alone.
        if (!TextUtils.isEmpty(confimText)) {
            btnSubmit.setText(confimText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
    }

    @Override
    public void setConfirmAndCancelTextSize(int textSize) {
        // TextView.setTextSize with a single argument reads the value in scaled pixels (sp).
        btnSubmit.setTextSize(textSize);
        btnCancel.setTextSize(textSize);
    }
}
