/*
 * Serializable image source with dimensions; its text is shown only when non-empty.
 */
package com.peltebex.shop.good.bean;

import java.io.Serializable;

public class GoodDetailImageData implements Serializable {
    public String src;
    public String text;
    public int width;
    public int height;
}
