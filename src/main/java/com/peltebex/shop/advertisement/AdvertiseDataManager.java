/*
 * Stores one advertisement's fields as strings in a private SharedPreferences file, with one key
 * per field, and reads them back. saveAdvertisementInfo and getAdertiseInfoInfo map an
 * AdvertiseData to and from these keys, getValue and saveValue reach a single key, and
 * deleteAdvertisementInfo wipes the file. A missing key reads back as an empty string, so an empty
 * ID means no advertisement is stored.
 */
package com.peltebex.shop.advertisement;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltebex.shop.advertisement.bean.AdvertiseData;

/**
 * 类描述：广告
 *
 */

public class AdvertiseDataManager {
    /**
     * Key names inside the SHAREDPF file; AdvertisementHelper reads single fields by passing these
     * constants to getValue.
     */
    public static final String ID = "advertise_id";
    public static final String TYPE = "advertise_type";
    public static final String VALUE = "advertise_value";
    public static final String IMG = "advertise_img";
    public static final String END_TIME = "advertise_end_time";
    public static final String TIME = "advertise_time";
    public static final String NAME = "advertise_name";

    public static final String SHAREDPF = "advertise_info";


    /**
     * Writes all seven fields through one editor and commits synchronously, so a following
     * getValue already sees them. Keys not named here are left as they are, which is why
     * AdvertisementHelper clears the file before saving a new ad.
     */
    public static void saveAdvertisementInfo(Context context, AdvertiseData data) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //id;广告位id
        editor.putString(ID, data.id);
        //	type;//1商品2h5
        editor.putString(TYPE, data.type);
        //	value;//type=1 商品id type=2 跳转链接
        editor.putString(VALUE, data.value);
        //	img;//广告图片地址
        editor.putString(IMG, data.img);
        // end_time;//广告时间
        editor.putString(END_TIME, data.end_time);
        // time;// 停留时间
        editor.putString(TIME, data.time);
        // name;//广告名
        editor.putString(NAME, data.name);
        editor.commit();
    }

    /**
     * Each missing key reads back as an empty string.
     */
    public static AdvertiseData getAdertiseInfoInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        AdvertiseData advertiseData = new AdvertiseData();
        advertiseData.id = sp.getString(ID, "");
        advertiseData.type = sp.getString(TYPE, "");
        advertiseData.value = sp.getString(VALUE, "");
        advertiseData.img = sp.getString(IMG, "");
        advertiseData.end_time = sp.getString(END_TIME, "");
        advertiseData.time = sp.getString(TIME, "");
        advertiseData.name = sp.getString(NAME, "");
        return advertiseData;
    }

    public static String getValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void saveValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void deleteAdvertisementInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() removes every key in the file, including any written through saveValue.
        editor.clear().commit();
    }
}
