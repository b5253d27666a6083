/*
 * Declares a TextView subclass that holds the state for a three-level province, city and district
 * chooser. That state is a province list, maps from province to its cities and from city to its
 * districts, the current name at each level, three wheel views, a region helper with a database
 * handle, and a runnable. Every constructor chains to the three-argument form, which only passes
 * the attributes and style on to TextView; nothing here fills any of these fields.
 */
package com.peltebex.shop.register.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bigkoo.pickerview.districtchoose.lib.WheelView;

import com.peltebex.shop.database.RegionHelper;

import java.util.HashMap;
import java.util.Map;

public class CustomChooseDistrict extends TextView {

    protected String[] mProvinceDatas;

    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";


    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;


    protected RegionHelper regionHelper;
    protected SQLiteDatabase database;
    protected Runnable runnable;


    public CustomChooseDistrict(Context context) {
        this(context, null);
    }

    public CustomChooseDistrict(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomChooseDistrict(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
