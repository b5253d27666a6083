/*
 * Serializable base for server replies, carrying the iRet and info strings.
 */
package cn.peltebex.library.base.bean;

import java.io.Serializable;

public class BaseHaloBean implements Serializable {
    public String iRet;
    public String info;
}
