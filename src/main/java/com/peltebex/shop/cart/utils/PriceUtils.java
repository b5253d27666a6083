/*
 * Formats a price with two decimal places for display.
 */
package com.peltebex.shop.cart.utils;

import java.text.DecimalFormat;

/**
 * Description:  价格转换类
 */
public class PriceUtils {


    /**
     * The ".00" pattern has no integer digit, so values below 1 get a "0" prepended: 0.5 gives
     * "0.50", 12.5 gives "12.50", and zero or negative gives "0.00".
     */
    public static String formatPrice(double price){
        String string;
        if (price>=1) {
            DecimalFormat fnum  = new DecimalFormat(".00");
            string = "" + fnum.format(price);
        }else if (price >0 && price < 1){
            string="0";
            DecimalFormat fnum  = new DecimalFormat(".00");
            string+=fnum.format(price);
        }else{
            string="0.00";
        }
        return string;
    }
}
