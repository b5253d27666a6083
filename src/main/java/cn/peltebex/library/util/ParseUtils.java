/*
 * Parses numbers leniently: surrounding whitespace is trimmed, and any failure, including null
 * input or text that is not a number, gives 0.
 */
package cn.peltebex.library.util;

/**
 * 数字解析工具：无法解析时返回0
 */
public class ParseUtils {

    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
