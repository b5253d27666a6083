// Part of the stand-in for the shop's API server: the profile endpoints (user/*, upgrade/*).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Balance, balance records, feedback, vouchers and the user's design cases with their paid
 * upgrade. Balance and frozen balance live on the {@link User}; the rest is kept here per user,
 * made on first use from seed/my.json ("users" by id, else the "others" set).
 */
public class MyApi {
    private static final Map<Store, MyApi> BY_STORE = new WeakHashMap<>();

    /** One user's state in this area. */
    public static class Mine {
        public final List<Map<String, Object>> records = new ArrayList<>();
        public final List<Map<String, Object>> nd3 = new ArrayList<>();
        public final List<Map<String, Object>> d3 = new ArrayList<>();
        public final List<Map<String, Object>> vouchers = new ArrayList<>();
        public final List<String> feedback = new ArrayList<>();
    }

    private final Store store;
    private final JsonObject seed = Store.seed("my");
    private final BigDecimal upgradePrice = new BigDecimal(seed.get("upgrade_price").getAsString());
    private final Map<String, Mine> mine = new HashMap<>();
    private int charges;

    private MyApi(Store store) {
        this.store = store;
    }

    public static void register(ShopServer s, Store store) {
        MyApi api = new MyApi(store);
        synchronized (BY_STORE) {
            BY_STORE.put(store, api);
        }
        s.route("user/getInfo", api::getInfo);
        s.route("user/balanceRecord", api::balanceRecord);
        s.route("user/feedback", api::feedback);
        s.route("user/coupons", api::coupons);
        s.route("user/couponRemark", api::couponRemark);
        s.route("upgrade/getList", api::upgradeList);
        s.route("upgrade/pay", api::upgradePay);
    }

    /** This area's state, for other areas (vouchers of service orders, the case count of order/getNum). */
    public static MyApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    /** The user's state here, made from the seed on first use. */
    public synchronized Mine of(User u) {
        Mine m = mine.get(u.id);
        if (m == null) {
            m = new Mine();
            JsonObject users = seed.getAsJsonObject("users");
            JsonObject s = users.has(u.id) ? users.getAsJsonObject(u.id) : seed.getAsJsonObject("others");
            copy(s, "records", m.records);
            copy(s, "nd3", m.nd3);
            copy(s, "d3", m.d3);
            copy(s, "vouchers", m.vouchers);
            for (Map<String, Object> c : m.nd3) {
                c.put("cover", store.imageUrl((String) c.get("cover")));
            }
            for (Map<String, Object> c : m.d3) {
                c.put("cover", store.imageUrl((String) c.get("cover")));
            }
            mine.put(u.id, m);
        }
        return m;
    }

    private static void copy(JsonObject from, String name, List<Map<String, Object>> to) {
        for (JsonElement e : from.getAsJsonArray(name)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                row.put(f.getKey(), v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsInt() : v.getAsString());
            }
            to.add(row);
        }
    }

    /** The number of the user's cases that can be upgraded now (order/getNum's "update"). */
    public synchronized int updateCount(User u) {
        int n = 0;
        for (Map<String, Object> c : of(u).nd3) {
            if (Integer.valueOf(1).equals(c.get("update"))) {
                n++;
            }
        }
        return n;
    }

    /** Adds a balance record, newest first; amount like "-100.00". */
    public synchronized void record(User u, String note, String amount) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(System.nanoTime()));
        r.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        r.put("note", note);
        r.put("amount", amount);
        of(u).records.add(0, r);
    }

    /** → UserInfoBean data: balance and frozen balance with two decimals. */
    private Object getInfo(Req req) throws ApiError {
        User u = req.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", money(u.balance));
        data.put("balance_freeze", money(u.balanceFreeze));
        return Api.ok(data, "");
    }

    /** → ConsumeRecordBean data: id, time, note, amount, newest first. */
    private Object balanceRecord(Req req) throws ApiError {
        return Api.ok(of(req.user()).records, "");
    }

    /** content → kept with the user's feedback; blank content is refused. */
    private Object feedback(Req req) throws ApiError {
        User u = req.user();
        String content = req.param("content", "");
        if (content.trim().isEmpty()) {
            throw ApiError.fail("反馈内容不能为空");
        }
        of(u).feedback.add(content);
        return Api.ok("感谢您的反馈，我们会尽快处理");
    }

    /**
     * type 0 → unused vouchers not yet past their end date; type 1 → used ones and expired ones
     * (status "2"). VoucherListBean data.
     */
    private Object coupons(Req req) throws ApiError {
        User u = req.user();
        int type = req.intParam("type");
        if (type != 0 && type != 1) {
            throw ApiError.fail("参数错误");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : of(u).vouchers) {
            Map<String, Object> row = new LinkedHashMap<>(v);
            if ("0".equals(row.get("status")) && today.compareTo((String) row.get("end_date")) > 0) {
                row.put("status", "2");
            }
            if ("0".equals(row.get("status")) == (type == 0)) {
                list.add(row);
            }
        }
        return Api.ok(list, "");
    }

    /** → CouponBean data: the voucher FAQ. */
    private Object couponRemark(Req req) throws ApiError {
        req.user();
        return Api.ok(seed.getAsJsonArray("coupon_remark"), "");
    }

    /** → MyCaseBean data: nd3 (专业款, with update 0/1) and d3 (高级款). */
    private Object upgradeList(Req req) throws ApiError {
        Mine m = of(req.user());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nd3", m.nd3);
        data.put("d3", m.d3);
        return Api.ok(data, "");
    }

    /**
     * goods_id (an nd3 case that can be upgraded), type 0 balance / 1 Alipay / 2 WeChat → PayBean.
     * Balance: takes the price off the balance, records it and moves the case to d3. Online: hands
     * out a charge for Ping++; nothing changes until it is paid.
     */
    private Object upgradePay(Req req) throws ApiError {
        User u = req.user();
        Mine m = of(u);
        String id = req.require("goods_id");
        int type = req.intParam("type");
        Map<String, Object> found = null;
        for (Map<String, Object> c : m.nd3) {
            if (id.equals(c.get("id"))) {
                found = c;
            }
        }
        if (found == null) {
            throw ApiError.fail("款式不存在");
        }
        if (!Integer.valueOf(1).equals(found.get("update"))) {
            throw ApiError.fail("该款式正在制作中");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (type == 0) {
            if (u.balance.compareTo(upgradePrice) < 0) {
                throw ApiError.fail("账户余额不足");
            }
            u.balance = u.balance.subtract(upgradePrice);
            record(u, "款式升级《" + found.get("name") + "》", "-" + money(upgradePrice));
            m.nd3.remove(found);
            Map<String, Object> d = new LinkedHashMap<>(found);
            d.remove("update");
            m.d3.add(0, d);
            data.put("status", "1");
            data.put("sign", "");
            return Api.ok(data, "升级成功");
        }
        if (type != 1 && type != 2) {
            throw ApiError.fail("参数错误");
        }
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_up" + (++charges));
        charge.addProperty("object", "charge");
        charge.addProperty("channel", type == 1 ? "alipay" : "wx");
        charge.addProperty("amount", upgradePrice.movePointRight(2).intValue());
        charge.addProperty("order_no", "UP" + u.id + "_" + id);
        charge.addProperty("paid", false);
        data.put("status", "0");
        data.put("sign", charge.toString());
        return Api.ok(data, "");
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
