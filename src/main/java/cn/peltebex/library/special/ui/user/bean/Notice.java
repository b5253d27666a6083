/*
 * Five string fields about new items, held by each Variables block in the user responses.
 */
package cn.peltebex.library.special.ui.user.bean;

import java.io.Serializable;

public class Notice implements Serializable{
    public String newpush;
    public String newmypost;
    public String newpm;
    public String newprompt;
    public String newsystem;
}
