/*
 * Plain holder for one selectable option: a count, a type code, a unit, a title and content, with
 * a selection flag that only the six-argument constructor can set.
 */
package com.peltebex.shop.haloservice.bean;

public class ChooseWholeServiceEntity {

    /**
     * With the no-argument constructor num stays 10 and type stays 0; both other constructors
     * overwrite them.
     */
    public int num = 10;
    public int type = 0;
    public String unit;
    public String title;
    public String content;
    public boolean is_selected = false;

    public ChooseWholeServiceEntity() {
    }

    public ChooseWholeServiceEntity(int num, int type, String unit, String title, String content) {
        this.num = num;
        this.type = type;
        this.unit = unit;
        this.title = title;
        this.content = content;
    }

    public ChooseWholeServiceEntity(int num, int type, String unit, String title, String content, boolean is_selected) {
        this.num = num;
        this.type = type;
        this.unit = unit;
        this.title = title;
        this.content = content;
        this.is_selected = is_selected;
    }
}
