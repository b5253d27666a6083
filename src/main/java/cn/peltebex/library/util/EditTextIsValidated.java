/*
 * Matches text against fixed patterns for a mainland mobile number and an email address; null
 * input gives false.
 */
package cn.peltebex.library.util;

import java.util.regex.Pattern;

/**
 * 输入内容校验
 */
public class EditTextIsValidated {

    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isCellphone(String str) {
        return str != null && CELLPHONE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
