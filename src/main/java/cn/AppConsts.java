/*
 * Global static settings: the default log level (1, equal to LOG_INFO), the device SDK version
 * read when the class loads, user-type codes, a dropdown count and the small-image flag.
 */
package cn;

import android.os.Build;

public class AppConsts {
	/**
	 * 默认日志级别
	 */
	public static int LEVEL = 1;
	/**
	 * 系统SDK版本
	 */
	public static int APPVERSION = Build.VERSION.SDK_INT;


	public static int WEDDING_USER_COMMERCIAL = 0;
	public static int WEDDING_USER_CONSUMER = 1;
	public static int WEDDING_USER_OTHER = 2;
	public static int DROPDOWN_NUMBER = 6;


	//是否是小图
	public static boolean IS_IMAGE_M = false;

	public static final int LOG_DEGUB = 0;
	public static final int LOG_INFO = 1;
	public static final int LOG_ERROR = 2;
	public static final int LOG_NOTHING = 3;

}
