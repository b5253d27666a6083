/*
 * Serializable data holder pairing a type and detail string with nested Params carrying title,
 * desc and img.
 */
package cn.peltebex.library.broadcast.bean;

import java.io.Serializable;

public class PushAdTagBean implements Serializable {
    public String type;
    public String detail;

    public class Params implements Serializable {
        public String title;
        public String desc;
        public String img;
    }

    public Params params;
}
