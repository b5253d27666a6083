/*
 * Status held as a single byte, plus end_time and time as longs.
 */
package com.peltebex.shop.good.bean;

import java.io.Serializable;

public class GoodStatusData implements Serializable {
    public byte status;
    public long end_time;
    public long time;


}
