/*
 * Stores and reads app settings in the private share_data preferences file through one shared
 * instance. Simple values go straight to the preferences. Objects are turned into bytes with Java
 * serialization, encoded as Base64 text and stored as strings; getObjectValue reverses those
 * steps. Every setter writes with commit, so the value is saved before the call returns.
 */
package com.peltebex.shop.my.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Flags and values the screens keep between visits, in the "share_data" SharedPreferences file.
 * Objects are stored serialized (Serializable) as Base64 text.
 */
public class SharePreferenceUtil {
    private static final String SHAREDPF = "share_data";
    private static SharePreferenceUtil instance;

    private SharePreferenceUtil() {
    }

    /**
     * Synchronized so that two threads cannot create separate instances; the instance keeps no
     * state, and the context is passed on each call.
     */
    public static synchronized SharePreferenceUtil getInstance() {
        if (instance == null) {
            instance = new SharePreferenceUtil();
        }
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
    }

    public void setBooleanValue(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(Context context, String key) {
        // A missing key reads as false.
        return preferences(context).getBoolean(key, false);
    }

    public void setStringValue(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public String getStringValue(Context context, String key) {
        // A missing key reads as null, which getObjectValue takes to mean no stored object.
        return preferences(context).getString(key, null);
    }

    public void setIntValue(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public void setObjectValue(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // value must be Serializable; otherwise writeObject throws, the catch runs, and the
            // previously stored value stays in place.
            out.writeObject(value);
            out.close();
            // Base64.DEFAULT may insert line breaks; getObjectValue decodes with the same flag, so
            // it reads them back.
            setStringValue(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored object, or null when there is none or it cannot be read back.
     */
    public Object getObjectValue(Context context, String key) {
        String text = getStringValue(context, key);
        if (text == null) {
            return null;
        }
        try {
            // Any failure, such as text that is not Base64 or bytes that no longer match their
            // class, ends in the catch and returns null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            return null;
        }
    }
}
