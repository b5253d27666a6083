/*
 * Holds fixed identifiers: an app key, two numeric group ids and a user id.
 */
package com.peltebex.shop.my;

public class ConstantAli {
    public static final String SERVICE_APPKEY = "YOUR_APP_KEY";
    public static final int GROUP_OVER_ID = 160327851;
    public static final int GROUP_PRE_ID = 160327849;

    public static final String USER_ID = "example_support";
}
