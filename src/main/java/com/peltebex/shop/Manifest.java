/*
 * Exposes the custom JPush message permission string as a constant for code use.
 */
package com.peltebex.shop;

public final class Manifest {
    public static final class permission {
        /**
         * 极光推送权限安全自定义
         */
        public static final String JPUSH_MESSAGE = "com.peltebex.shop.permission.JPUSH_MESSAGE";
    }
}
