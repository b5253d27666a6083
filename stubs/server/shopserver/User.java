// Part of the stand-in for the shop's API server: one user account and its state.
package shopserver;

import java.math.BigDecimal;

/**
 * A user account. Seeded from "users" in seed/account.json (snake_case keys: region_id, im_user,
 * balance_freeze...). Areas that keep per-user state add their own public fields here (with an
 * initial value, so seeded users get it too).
 */
public class User {
    public String id;
    public String phone;
    public String password;
    public String username;
    public String company;
    public String address;
    /** Absolute image URL (a bare seed name is turned into a placeholder image URL). */
    public String avatar;
    /** Region ids as the app's region DB gives them; regionId is the deepest (the county). */
    public String province;
    public String city;
    public String county;
    public String regionId;
    /** Region names joined by TABs, e.g. "广东省\t深圳市\t南山区". */
    public String regionName;
    public String imUser;
    public String imPwd;
    public String group;
    public BigDecimal balance = BigDecimal.ZERO;
    public BigDecimal balanceFreeze = BigDecimal.ZERO;

    public User() {
    }
}
