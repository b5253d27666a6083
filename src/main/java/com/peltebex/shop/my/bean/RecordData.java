/*
 * One consume record with an id, time, note and amount, all kept as strings.
 */
package com.peltebex.shop.my.bean;

import java.io.Serializable;

public class RecordData implements Serializable {
    public String id;
    public String time;
    public String note;
    public String amount;
}
