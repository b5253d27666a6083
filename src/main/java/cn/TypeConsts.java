/*
 * Maps numeric shop-type codes to their string type constants.
 */
package cn;

public class TypeConsts {
    public static final String HOTEL = "hotel";// 酒店
    public static final String COMPANY = "company";// 婚庆公司
    public static final String TEAM = "team";// 婚礼团队

    /**
     * 1 gives "hotel", 2 "company", 3 "team"; any other value, such as 0 or 4, falls through the
     * switch and returns the empty string.
     */
    public static String getShopType(int type) {
        String typeShop = "";
        switch (type) {
            case 1:
                typeShop = HOTEL;
                break;
            case 2:
                typeShop = COMPANY;
                break;
            case 3:
                typeShop = TEAM;
                break;

        }
        return typeShop;
    }


}
