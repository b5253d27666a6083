/*
 * Three string fields for a store's state and its application state and type; held by
 * UserVariable.
 */
package cn.peltebex.library.special.ui.user.bean;

import java.io.Serializable;

public class Store implements Serializable{
    public String state;
    public String apply_state;
    public String apply_type;
}
