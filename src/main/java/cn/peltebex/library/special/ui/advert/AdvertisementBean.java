/*
 * Serializable model of an advertisement response: a success flag, a message and a list of adverts
 * whose fields are all kept as strings.
 */
package cn.peltebex.library.special.ui.advert;

import java.io.Serializable;
import java.util.List;

public class AdvertisementBean implements Serializable {
    public List<Advert> list;

    public boolean ret;
    public String msg;

    /**
     * Inner rather than static, so each Advert needs an enclosing AdvertisementBean, which is why
     * queryAdvert creates one with adver.new Advert().
     */
    public class Advert implements Serializable {
        public String banner_id;
        public String category;
        public String item_id;
        public String item_type;
        public String region_code;
        public String banner_logo;
        public String item_url;
    }
}
