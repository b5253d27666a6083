/*
 * Serializable spec with id, type, note and name, holding its SpecValue options and an is_del
 * string.
 */
package com.peltebex.shop.good.bean;

import java.io.Serializable;
import java.util.List;

public class SpecBean implements Serializable {
    public String id;
    public String type;
    public String note;
    public String name;
    public List<SpecValue> value;
    public String is_del;
}
