/*
 * Shows a district picker inside the content area supplied by BasePickerView, with confirm and
 * cancel buttons, an optional title and a set of district wheels. The constructor reads the
 * district_type and title attributes, turns the type code into a Type value and, only for a known
 * code, builds a WheelDistrict over the inflated wheel container. On confirm, onClick reads the
 * chosen text and ids from that WheelDistrict and hands them to the listener. Both buttons then
 * dismiss the picker. The remaining setters restyle the buttons and title after construction.
 */
package com.bigkoo.pickerview.districtchoose.view;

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

import java.util.List;

/**
 * 地区选择器
 */
public class DistrictPickerView extends BasePickerView implements View.OnClickListener {
    /**
     * Integer codes accepted by the district_type XML attribute; the constructor's switch maps
     * each one to a Type, and any other number leaves the type null.
     */
    private final static int ALL = 6;//省市县
    private final static int PROVINCE_CITY = 7;//省市
    private final static int CITY_DISTRICT =8;  //城市和县

    private TextView btnSubmit, btnCancel;//确定、取消
    private OnDistrictSelectListener districtSelectListener;
    /**
     * Supplies the selected text and ids on confirm; it stays null when the type attribute matches
     * none of the three codes.
     */
    WheelDistrict wheelDistrict;
    private int mType;//6:省市县;7:省市;8:市县
    private TextView tvTitle;
    private String mTitle;

    /**
     * 回调接口
     */
    public interface OnDistrictSelectListener {
        /**
         * Receives the text from WheelDistrict.getDistrict on confirm; getDistrictId is called
         * right after it with the matching ids.
         */
        void onDistrictSelect(String text);
        void getDistrictId(List<String> ids);
    }

    /**
     * 设置选中回调
     * @param districtSelectListener
     */
    public void setOnDistrictSelectListener(OnDistrictSelectListener districtSelectListener) {
        this.districtSelectListener = districtSelectListener;
    }

    public enum Type {
        ALL,//省市县
        PROVINCE_CITY,//省市
        CITY_DISTRICT//市县
    }

    public DistrictPickerView(Context context) {
        this(context, null, 0);
    }

    public DistrictPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DistrictPickerView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.DistrictPickerView);
        // Without the attribute the default is ALL (province-city-county).
        mType = t.getInt(R.styleable.DistrictPickerView_district_type, ALL);
        mTitle = t.getString(R.styleable.DistrictPickerView_picker_district_title);
        t.recycle();
        // Stays null for a code outside 6 to 8, and then no wheels are built below.
        Type type = null;
        switch (mType){
            case ALL:
                type = Type.ALL;
                break;
            case PROVINCE_CITY:
                type = Type.PROVINCE_CITY;
                break;
            case CITY_DISTRICT:
                type = Type.CITY_DISTRICT;
                break;
        }
        // Inflates into the base class's contentContainer, so the buttons, title and wheel
        // container looked up next all come from this layout.
        LayoutInflater.from(context).inflate(R.layout.pickerview_districts, contentContainer);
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

        View districtPickerView = thisFindViewById(R.id.district_picker);
        //-----地区转轮
        if (type != null){
            wheelDistrict = new WheelDistrict(districtPickerView,type);
            wheelDistrict.setPicker();//联动实现
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both buttons carry String tags set in the constructor, so this cast holds for them.
        String tag = (String) v.getTag();
        if (tag.equals("cancel")) {
            dismiss();
        } else {
            if (districtSelectListener != null) {
                // Any exception from reading the wheels or from the listener is caught and
                // printed, so the picker is still dismissed below.
                try {
                    districtSelectListener.onDistrictSelect(wheelDistrict.getDistrict());
                    districtSelectListener.getDistrictId(wheelDistrict.getDistrictIds());
                } catch (Exception e) {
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
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclicRolling(boolean cyclic) {
        wheelDistrict.setCyclic(cyclic);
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
