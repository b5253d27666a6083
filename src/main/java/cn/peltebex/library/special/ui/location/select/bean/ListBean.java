package cn.peltebex.library.special.ui.location.select.bean;

import java.io.Serializable;

/**
 * A named entry of a region list; the lists show only the name.
 */
public class ListBean implements Serializable {
    public String name;

    public ListBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
