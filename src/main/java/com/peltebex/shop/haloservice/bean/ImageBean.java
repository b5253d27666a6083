/*
 * Describes one image by its src string and its float width and height.
 */
package com.peltebex.shop.haloservice.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    public float width;
    public float height;
    public String src;

}
