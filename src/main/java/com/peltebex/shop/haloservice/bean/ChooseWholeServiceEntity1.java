/*
 * Holds a single name with a selection flag that stays false unless the two-argument constructor
 * passes true.
 */
package com.peltebex.shop.haloservice.bean;

public class ChooseWholeServiceEntity1 {

    public String name;
    public boolean is_selected = false;

    public ChooseWholeServiceEntity1() {
    }

    public ChooseWholeServiceEntity1(String name) {
        this.name = name;
    }

    public ChooseWholeServiceEntity1(String name, boolean is_selected) {
        this.name = name;
        this.is_selected = is_selected;
    }
}
