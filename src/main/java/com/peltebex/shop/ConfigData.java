/*
 * Holds the server URLs, most of them built from rootUrl when the class loads.
 */
package com.peltebex.shop;

import cn.AppConsts;

public class ConfigData {
    public static final String TEST_URL = "http://api-test.shop.example/";
    public static final String WORK_URL = "https://api.shop.example/";
    /**
     * The shop.rootUrl system property overrides the production default; the URL fields below are
     * concatenated once at load, so changing rootUrl later leaves them unchanged.
     */
    public static String rootUrl = System.getProperty("shop.rootUrl", WORK_URL);
    public static final String loginUrl = rootUrl + "public/login";
    /**
     * LEVEL 0 selects the plain-HTTP address, and any other value selects the HTTPS host.
     */
    public static String groupUrl = AppConsts.LEVEL == 0 ?"http://203.0.113.10/wedbbs/api/mobile/index.php":"https://circle.shop.example/api/mobile/index.php";
    public static String passwordUrl = groupUrl + "?module=sms&version=4";

    public static String RegisterYzmUrl = rootUrl + "public/verify";  //获取验证码
    public static String SearchCompanyInfo = rootUrl + "public/getCompanyList";
    public static String RegisterUrl = rootUrl + "public/register";
    public static String FogetPassword = rootUrl + "public/forget";
    public static String ChangePassword = rootUrl + "user/editPassword";
    //  获取扫码购买资格
    public static String UpdatePay = rootUrl +"upgrade/pay";

    /**
     * Debug is on whenever rootUrl differs from WORK_URL, for example TEST_URL or any other
     * override.
     */
    public static boolean getDebugStatus() {
        if (rootUrl.equals(WORK_URL)) {
            return false;
        } else {
            return true;
        }
    }
}
