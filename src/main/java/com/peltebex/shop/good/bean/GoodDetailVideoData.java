/*
 * Serializable video entry: cover, type and source, all kept as strings.
 */
package com.peltebex.shop.good.bean;

import java.io.Serializable;

public class GoodDetailVideoData implements Serializable {
    public String cover;
    public String type;
    public String src;
}
