/*
 * Carries request values as strings: a type, two values whose names end in _type and five whose
 * names end in _num.
 */
package com.peltebex.shop.haloservice.bean;

import java.io.Serializable;

public class WholeRequestBean implements Serializable {

    public String type;
    public String yingbin_type; //迎宾类型
    public String wutai_type; //舞台类型
    public String ttai_num; // 舞台数量
    public String zhuohua_num; // 饰桌花数量
    public String penghua_num;
    public String chehua_num;
    public String luyin_num; // 全程录音数量

}
