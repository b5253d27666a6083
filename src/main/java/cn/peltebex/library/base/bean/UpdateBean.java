/*
 * Update-check reply: the base fields plus a nested object holding a version string and a download
 * URL.
 */
package cn.peltebex.library.base.bean;

import java.io.Serializable;

public class UpdateBean extends BaseHaloBean {
    public UpdateData data;

    public class UpdateData implements Serializable {
        public String version;
        public String downurl;
    }


}
