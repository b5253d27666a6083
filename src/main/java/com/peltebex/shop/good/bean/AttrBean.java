/*
 * Plain name and value strings with two icon strings, ico2x and ico3x.
 */
package com.peltebex.shop.good.bean;

public class AttrBean {

    public String name;
    public String value;
    public String ico2x;
    public String ico3x;
}
