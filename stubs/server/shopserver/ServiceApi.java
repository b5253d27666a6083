// Part of the stand-in for the shop's API server: the hall services (service/*, order/service*).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Hall services: the banner and the services (with specs, SKUs and prices), hotels and their
 * halls, a timetable of noon and evening slots, the whole-venue package parameters, the user's
 * service vouchers, and service orders. An order is created unpaid with the amount computed here
 * (less the voucher), expires after {@link #PAY_SECONDS}, and is cancelled, paid (by
 * {@link #paid}, the payment provider's notice), confirmed, finished and commented as the calls
 * say. Everything is seeded from seed/service.json.
 */
public class ServiceApi {
    static final String WHOLE_SERVICE = "296";
    static final long PAY_SECONDS = 1800;

    private final Store store;
    private final JsonObject seed;
    /** The banner adverts, seed/service.json's "ads" (img a placeholder name, a link's value a path). */
    public List<Map<String, Object>> ads;
    private final Map<String, JsonObject> services = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> usedVouchers = new LinkedHashSet<>();
    private int lastOrderId = 10000;

    /** A service order; the transient fields are the server's own and not sent. */
    public static class Order {
        public String id, order_no, user_id, product_id, goods_id, hotel_id, hall_id, hotel_name, hall_name, address;
        public String status_title, status = "0", start_date, date_step, end_time, exp_time, num, spec;
        public String is_comment = "0", contact, pay_status = "0", coupon_price = "0.00", real_amount, amount, price;
        public String create_time, pay_time = "", body, remark = "", pay_type = "10";
        transient String couponId;
        transient boolean deleted;
        transient String comment;
        transient String star;
    }

    private ServiceApi(Store store) {
        this.store = store;
        this.seed = Store.seed("service");
        this.ads = ShopServer.GSON.fromJson(seed.get("ads"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (JsonElement e : seed.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("cover", store.imageUrl(s.get("cover").getAsString()));
            for (JsonElement img : s.getAsJsonArray("content")) {
                image(img.getAsJsonObject());
            }
            image(s.getAsJsonObject("tese"));
            image(s.getAsJsonObject("xuzhi"));
            services.put(s.get("id").getAsString(), s);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Order order = newOrder(o.get("user_id").getAsString(), o.get("product_id").getAsString(),
                    o.get("num").getAsString(), o);
            order.id = o.get("id").getAsString();
            order.order_no = "S" + order.id;
            order.pay_status = "1";
            order.pay_time = order.create_time;
            order.status = "finished".equals(o.get("state").getAsString()) ? "2" : "1";
            orders.put(order.id, order);
        }
    }

    private void image(JsonObject img) {
        img.addProperty("src", store.imageUrl(img.get("src").getAsString()));
    }

    public static void register(ShopServer s, Store store) {
        ServiceApi api = store.keep(new ServiceApi(store));
        s.route("service/ad", api::ad);
        s.route("service/getList", api::getList);
        s.route("service/detail", api::detail);
        s.route("service/timetable", api::timetable);
        s.route("service/getHotelList", api::hotelList);
        s.route("service/getHotelHall", api::hotelHall);
        s.route("service/priceDetails", api::priceDetails);
        s.route("service/zzParam", api::zzParam);
        s.route("service/zzAmount", api::zzAmount);
        s.route("service/selectCoupon", api::selectCoupon);
        s.route("service/createOrder", api::createOrder);
        s.route("service/zzCreateOrder", api::zzCreateOrder);
        s.route("service/orderDetail", api::orderDetail);
        s.route("service/pay", api::pay);
        s.route("service/paySuccess", api::paySuccess);
        s.route("service/shareCoupon", api::shareCoupon);
        s.route("service/sendCoupon", api::shareCoupon);
        s.route("service/comment", api::comment);
        s.route("order/serviceList", api::serviceList);
        s.route("order/serviceCancel", api::cancel);
        s.route("order/serviceDel", api::delete);
    }

    /** The hall-service area of the server that owns this store. */
    public static ServiceApi of(Store store) {
        return store.area(ServiceApi.class);
    }

    // ---- the shop's side: what the payment provider and the installers report

    /** The payment provider reports the order paid (its webhook); false when it cannot be paid. */
    public boolean paid(String orderId) {
        synchronized (store) {
            Order o = orders.get(orderId);
            if (o == null || !payable(o)) {
                return false;
            }
            o.pay_status = "1";
            o.pay_time = String.valueOf(Api.now());
            return true;
        }
    }

    /** The installers report a paid order set up and finished. */
    public boolean finished(String orderId) {
        synchronized (store) {
            Order o = orders.get(orderId);
            if (o == null || !"1".equals(o.pay_status)) {
                return false;
            }
            o.status = "2";
            return true;
        }
    }

    /** The order, as the server holds it, or null. */
    public Order order(String orderId) {
        synchronized (store) {
            return orders.get(orderId);
        }
    }

    // ---- browsing

    private Object ad(Req req) throws ApiError {
        req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : ads) {
            Map<String, Object> m = new LinkedHashMap<>(a);
            m.put("time", ((Number) a.get("time")).intValue());
            m.put("img", store.imageUrl((String) a.get("img")));
            if ("link".equals(a.get("type"))) {
                m.put("value", store.absolute((String) a.get("value")));
            }
            list.add(m);
        }
        return Api.ok(list, "").with("time", Api.now());
    }

    private Object getList(Req req) throws ApiError {
        req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject s : services.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"id", "name", "subtitle", "cover", "remark"}) {
                m.put(k, s.get(k).getAsString());
            }
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return Api.ok(data, "").with("time", Api.now());
    }

    private Object detail(Req req) throws ApiError {
        req.user();
        JsonObject s = services.get(req.require("id"));
        if (s == null) {
            throw ApiError.fail("该服务不存在");
        }
        return Api.ok(s, "");
    }

    // ---- booking data

    /**
     * The months from this one on; each day gives a noon and an evening entry "DD"+step+full+bookable.
     * Past days are not bookable; a slot is full when seeded so or booked by a live order.
     */
    private Object timetable(Req req) throws ApiError {
        req.user();
        String goodsId = req.require("goods_id");
        JsonObject t = seed.getAsJsonObject("timetable");
        Calendar today = Calendar.getInstance();
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        List<Map<String, Object>> data = new ArrayList<>();
        for (int m = 0; m < t.get("months").getAsInt(); m++) {
            String ym = new SimpleDateFormat("yyyyMM", Locale.US).format(month.getTime());
            List<String> dates = new ArrayList<>();
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                boolean past = m == 0 && d <= today.get(Calendar.DAY_OF_MONTH);
                for (String step : new String[]{"0", "1"}) {
                    String date = ym.substring(0, 4) + "-" + ym.substring(4) + "-" + String.format("%02d", d);
                    boolean full = slotFull(goodsId, date, step);
                    dates.add(String.format("%02d", d) + step + (full ? "1" : "0") + (past ? "0" : "1"));
                }
            }
            Map<String, Object> mo = new LinkedHashMap<>();
            mo.put("month", ym);
            mo.put("date", dates);
            data.add(mo);
            month.add(Calendar.MONTH, 1);
        }
        return Api.ok(data, "");
    }

    private boolean slotFull(String goodsId, String date, String step) {
        int day = Integer.parseInt(date.substring(8));
        for (JsonElement e : seed.getAsJsonObject("timetable").getAsJsonArray("full")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("day").getAsInt() == day && f.get("step").getAsString().equals(step)) {
                return true;
            }
        }
        for (Order o : orders.values()) {
            if (o.goods_id.equals(goodsId) && date.equals(o.start_date) && step.equals(o.date_step) && !"3".equals(o.status)) {
                return true;
            }
        }
        return false;
    }

    /** Hotels whose name holds the query; none found answers iRet "0" (the app then offers manual entry). */
    private Object hotelList(Req req) throws ApiError {
        req.user();
        String name = req.param("name", "").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("hotels")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("name").getAsString().contains(name)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", h.get("id").getAsInt());
                m.put("name", h.get("name").getAsString());
                m.put("address", h.get("address").getAsString());
                m.put("hall_num", h.getAsJsonArray("halls").size());
                m.put("search_number", 0);
                list.add(m);
            }
        }
        if (list.isEmpty()) {
            throw ApiError.fail("没有找到该酒店");
        }
        return Api.ok(list, "").with("time", Api.now());
    }

    private Object hotelHall(Req req) throws ApiError {
        req.user();
        String id = req.require("id");
        for (JsonElement e : seed.getAsJsonArray("hotels")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("id").getAsString().equals(id)) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement he : h.getAsJsonArray("halls")) {
                    Map<String, Object> m = ShopServer.GSON.fromJson(he, Map.class);
                    m.put("cover", store.imageUrl(he.getAsJsonObject().get("cover").getAsString()));
                    list.add(m);
                }
                return Api.ok(list, "").with("time", Api.now());
            }
        }
        throw ApiError.fail("该酒店不存在");
    }

    /** product_id is the SKU's id; the amount is its price times num. */
    private Object priceDetails(Req req) throws ApiError {
        req.user();
        JsonObject sku = sku(req.require("product_id"));
        int num = req.intParam("num");
        BigDecimal price = new BigDecimal(sku.get("sell_price").getAsString());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("formula", Api.money(price) + "×" + num);
        data.put("remark", seed.get("price_remark").getAsString());
        data.put("amount", Api.money(price.multiply(new BigDecimal(num))));
        return Api.ok(data, "");
    }

    /** The package parameters, indexed by type: 0 artificial flowers, 1 fresh flowers. */
    private Object zzParam(Req req) throws ApiError {
        req.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("params", seed.getAsJsonObject("whole").getAsJsonArray("params"));
        return Api.ok(data, "");
    }

    private Object zzAmount(Req req) throws ApiError {
        req.user();
        List<Object[]> parts = wholeParts(req);
        BigDecimal amount = BigDecimal.ZERO;
        List<Map<String, Object>> details = new ArrayList<>();
        for (Object[] p : parts) {
            amount = amount.add((BigDecimal) p[1]);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("title", p[0]);
            d.put("price", ((BigDecimal) p[1]).doubleValue());
            details.add(d);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("amount", amount.doubleValue());
        data.put("details", details);
        return Api.ok(data, "");
    }

    /** The package's priced parts: stage and welcome area by option, T stage, aisle and table flowers by count, bouquet and car once. */
    private List<Object[]> wholeParts(Req req) throws ApiError {
        JsonObject whole = seed.getAsJsonObject("whole");
        JsonArray params = whole.getAsJsonArray("params");
        int type = req.intParam("type");
        int wutai = req.intParam("wutai_type");
        int yingbin = req.intParam("yingbin_type");
        if (type < 0 || type >= params.size() || wutai < 0 || wutai > 1 || yingbin < 0 || yingbin > 1) {
            throw ApiError.fail("参数错误");
        }
        JsonObject p = params.get(type).getAsJsonObject();
        JsonObject titles = whole.getAsJsonObject("titles");
        List<Object[]> parts = new ArrayList<>();
        JsonObject w = p.getAsJsonArray("wutai").get(wutai).getAsJsonObject();
        parts.add(new Object[]{titles.get("wutai").getAsString() + "（" + w.get("title").getAsString() + "）", new BigDecimal(w.get("price").getAsString())});
        JsonObject y = p.getAsJsonArray("yingbin").get(yingbin).getAsJsonObject();
        parts.add(new Object[]{titles.get("yingbin").getAsString() + "（" + y.get("title").getAsString() + "）", new BigDecimal(y.get("price").getAsString())});
        for (String k : new String[]{"ttai", "luyin", "zhuohua", "penghua", "chehua"}) {
            int n = req.intParam(k + "_num", 0);
            if (n < 0) {
                throw ApiError.fail("参数错误");
            }
            if (n > 0) {
                BigDecimal unit = new BigDecimal(p.get(k).getAsString());
                boolean once = k.equals("penghua") || k.equals("chehua");
                parts.add(new Object[]{titles.get(k).getAsString() + (once ? "" : "×" + n), once ? unit : unit.multiply(new BigDecimal(n))});
            }
        }
        return parts;
    }

    // ---- vouchers

    /** The user's vouchers for this amount: status "1" usable, the best usable one as coupon. */
    private Object selectCoupon(Req req) throws ApiError {
        User u = req.user();
        BigDecimal amount = amountParam(req.require("amount"));
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> best = null;
        for (JsonObject v : vouchers(u)) {
            if (usedVouchers.contains(v.get("id").getAsString())) {
                continue;
            }
            Map<String, Object> m = voucher(v);
            boolean usable = usable(v, amount);
            m.put("status", usable ? "1" : "0");
            list.add(m);
            if (usable && (best == null || new BigDecimal((String) best.get("price")).compareTo(new BigDecimal(v.get("price").getAsString())) < 0)) {
                best = m;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("coupon", best);
        return Api.ok(data, "");
    }

    /** The seeded vouchers of the user (used ones included). */
    public List<JsonObject> vouchers(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(u.id)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static Map<String, Object> voucher(JsonObject v) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "title", "price", "limit_price", "end_date"}) {
            m.put(k, v.get(k).getAsString());
        }
        return m;
    }

    private boolean usable(JsonObject v, BigDecimal amount) {
        String today = Api.day(new Date());
        return !usedVouchers.contains(v.get("id").getAsString())
                && v.get("end_date").getAsString().compareTo(today) >= 0
                && amount.compareTo(new BigDecimal(v.get("limit_price").getAsString())) >= 0;
    }

    // ---- orders

    private Object createOrder(Req req) throws ApiError {
        User u = req.user();
        JsonObject sku = sku(req.require("product_id"));
        JsonObject service = serviceOfSku(sku.get("id").getAsString());
        if (WHOLE_SERVICE.equals(service.get("id").getAsString())) {
            throw ApiError.fail("参数错误");
        }
        int num = req.intParam("num");
        if (num < Integer.parseInt(service.get("min_num").getAsString())) {
            throw ApiError.fail("数量不能少于" + service.get("min_num").getAsString());
        }
        BigDecimal amount = new BigDecimal(sku.get("sell_price").getAsString()).multiply(new BigDecimal(num));
        return place(req, u, sku, String.valueOf(num), amount, specOf(service, sku, num));
    }

    private Object zzCreateOrder(Req req) throws ApiError {
        User u = req.user();
        JsonObject sku = sku(req.require("product_id"));
        if (!WHOLE_SERVICE.equals(serviceOfSku(sku.get("id").getAsString()).get("id").getAsString())) {
            throw ApiError.fail("参数错误");
        }
        BigDecimal amount = BigDecimal.ZERO;
        StringBuilder spec = new StringBuilder(req.intParam("type") == 1 ? "唯美鲜花套餐" : "精致仿真套餐");
        for (Object[] p : wholeParts(req)) {
            amount = amount.add((BigDecimal) p[1]);
            spec.append("/").append(p[0]);
        }
        return place(req, u, sku, "1", amount, spec.toString());
    }

    /** Checks slot, hotel, contact and voucher, then keeps the order unpaid for PAY_SECONDS. */
    private Object place(Req req, User u, JsonObject sku, String num, BigDecimal amount, String spec) throws ApiError {
        String goodsId = serviceOfSku(sku.get("id").getAsString()).get("id").getAsString();
        String date = req.require("start_date");
        String step = req.require("date_step");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || !(step.equals("0") || step.equals("1"))) {
            throw ApiError.fail("参数错误");
        }
        if (date.compareTo(Api.day(new Date())) <= 0) {
            throw ApiError.fail("该日期不能预约");
        }
        if (slotFull(goodsId, date, step)) {
            throw ApiError.fail("该时段已约满");
        }
        req.require("hotel_name");
        req.require("hall_name");
        if (!req.require("contact").matches("1\\d{10}")) {
            throw ApiError.fail("手机号格式不正确");
        }
        BigDecimal coupon = BigDecimal.ZERO;
        String couponId = req.param("coupon_id");
        if (couponId != null) {
            JsonObject v = null;
            for (JsonObject c : vouchers(u)) {
                if (c.get("id").getAsString().equals(couponId)) {
                    v = c;
                }
            }
            if (v == null || !usable(v, amount)) {
                throw ApiError.fail("代金券不可用");
            }
            coupon = new BigDecimal(v.get("price").getAsString());
            usedVouchers.add(couponId);
        }
        JsonObject fields = new JsonObject();
        for (String k : new String[]{"hotel_id", "hotel_name", "hall_id", "hall_name", "address", "start_date", "date_step", "contact", "remark"}) {
            fields.addProperty(k, req.param(k, ""));
        }
        Order o = newOrder(u.id, sku.get("id").getAsString(), num, fields);
        o.id = String.valueOf(++lastOrderId);
        o.order_no = "S" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + o.id;
        o.spec = spec;
        o.amount = Api.money(amount);
        o.price = o.amount;
        o.coupon_price = Api.money(coupon);
        o.real_amount = Api.money(amount.subtract(coupon).max(BigDecimal.ZERO));
        o.couponId = couponId;
        orders.put(o.id, o);
        return Api.ok(detailOf(o), "下单成功");
    }

    private Order newOrder(String userId, String skuId, String num, JsonObject f) {
        JsonObject sku;
        JsonObject service;
        try {
            sku = sku(skuId);
            service = serviceOfSku(skuId);
        } catch (ApiError e) {
            throw new IllegalStateException("seed order of unknown sku " + skuId);
        }
        Order o = new Order();
        o.user_id = userId;
        o.product_id = skuId;
        o.goods_id = service.get("id").getAsString();
        o.body = service.get("name").getAsString();
        o.num = num;
        o.hotel_id = str(f, "hotel_id");
        o.hall_id = str(f, "hall_id");
        o.hotel_name = str(f, "hotel_name");
        o.hall_name = str(f, "hall_name");
        o.address = str(f, "address");
        o.start_date = str(f, "start_date");
        o.date_step = str(f, "date_step");
        o.contact = str(f, "contact");
        o.remark = str(f, "remark");
        o.create_time = String.valueOf(Api.now());
        BigDecimal amount = new BigDecimal(sku.get("sell_price").getAsString()).multiply(new BigDecimal(num));
        o.amount = Api.money(amount);
        o.price = o.amount;
        o.real_amount = o.amount;
        o.spec = WHOLE_SERVICE.equals(o.goods_id) ? "" : specOf(service, sku, Integer.parseInt(num));
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    private String specOf(JsonObject service, JsonObject sku, int num) {
        StringBuilder s = new StringBuilder();
        String key = sku.get("specs_key").getAsString();
        for (JsonElement spec : service.getAsJsonArray("specs")) {
            for (JsonElement v : spec.getAsJsonObject().getAsJsonArray("value")) {
                JsonObject value = v.getAsJsonObject();
                if (key.contains(";" + value.get("spec_id").getAsString() + ":" + value.get("id").getAsString() + ";")) {
                    s.append(value.get("name").getAsString()).append("/");
                }
            }
        }
        return s.append(num).append(service.get("unit").getAsString().split("[|]")[1]).toString();
    }

    /** The user's order; another user's or a deleted one is not found. */
    private Order own(Req req) throws ApiError {
        User u = req.user();
        Order o = orders.get(req.require("order_id"));
        if (o == null || o.deleted || !o.user_id.equals(u.id)) {
            throw ApiError.fail("订单不存在");
        }
        expire(o);
        return o;
    }

    /** An unpaid order past its time is cancelled, and its voucher can be used again. */
    private void expire(Order o) {
        if ("0".equals(o.pay_status) && "0".equals(o.status)
                && Api.now() >= Long.parseLong(o.create_time) + PAY_SECONDS) {
            cancelOrder(o);
        }
    }

    private void cancelOrder(Order o) {
        o.status = "3";
        if (o.couponId != null) {
            usedVouchers.remove(o.couponId);
            o.couponId = null;
        }
    }

    private boolean payable(Order o) {
        expire(o);
        return !o.deleted && "0".equals(o.pay_status) && "0".equals(o.status);
    }

    private Map<String, Object> detailOf(Order o) {
        long left = Long.parseLong(o.create_time) + PAY_SECONDS - Api.now();
        o.end_time = "0".equals(o.pay_status) && "0".equals(o.status) ? String.valueOf(Math.max(0, left)) : "0";
        o.exp_time = String.valueOf(Long.parseLong(o.create_time) + PAY_SECONDS);
        o.status_title = title(o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("detail", o);
        return data;
    }

    private static String title(Order o) {
        if ("0".equals(o.pay_status)) {
            return "3".equals(o.status) ? "已取消" : "待付款";
        }
        switch (o.status) {
            case "0":
                return "待确认";
            case "1":
                return "待安装";
            default:
                return "1".equals(o.is_comment) ? "已完成" : "待评价";
        }
    }

    private Object orderDetail(Req req) throws ApiError {
        return Api.ok(detailOf(own(req)), "");
    }

    /** type "1" alipay, "2" wechat: answers the charge that goes to Ping++. */
    private Object pay(Req req) throws ApiError {
        Order o = own(req);
        String type = req.require("type");
        if (!type.equals("1") && !type.equals("2")) {
            throw ApiError.fail("请选择支付方式");
        }
        if (!payable(o)) {
            throw ApiError.fail("3".equals(o.status) ? "订单已取消" : "订单已支付");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", "1");
        data.put("sign", Api.charge("ch_" + o.order_no, type.equals("1") ? "alipay" : "wx", o.order_no,
                new BigDecimal(o.real_amount), o.body));
        return Api.ok(data, "");
    }

    /** status "1" with the paid order and its share card, "0" while it is unpaid. */
    private Object paySuccess(Req req) throws ApiError {
        Order o = own(req);
        boolean paid = "1".equals(o.pay_status);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", o.id);
        d.put("title", paid ? "支付成功" : "支付失败");
        d.put("order_no", o.order_no);
        d.put("remark", paid ? "" : "订单尚未支付，请在有效时间内完成支付");
        d.put("start_date", o.start_date);
        List<Map<String, String>> content = new ArrayList<>();
        content.add(Api.row("服务项目", o.body));
        content.add(Api.row("实付金额", "￥" + o.real_amount));
        d.put("content", content);
        if (paid) {
            d.put("share", share());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", paid ? "1" : "0");
        data.put("data", d);
        return Api.ok(data, "");
    }

    private Map<String, Object> share() {
        JsonObject s = seed.getAsJsonObject("share");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", store.absolute(s.get("url").getAsString()));
        m.put("title", s.get("title").getAsString());
        m.put("content", s.get("content").getAsString());
        m.put("img", store.imageUrl(s.get("img").getAsString()));
        m.put("num", s.get("num").getAsString());
        return m;
    }

    private Object shareCoupon(Req req) throws ApiError {
        Order o = own(req);
        if (!"1".equals(o.pay_status)) {
            throw ApiError.fail("订单未支付");
        }
        return Api.ok(share(), "").with("time", Api.now());
    }

    private Object comment(Req req) throws ApiError {
        Order o = own(req);
        String content = req.require("content").trim();
        if (!"1".equals(o.pay_status) || !"2".equals(o.status)) {
            throw ApiError.fail("服务完成后才能评价");
        }
        if ("1".equals(o.is_comment)) {
            throw ApiError.fail("该订单已评价");
        }
        o.is_comment = "1";
        o.comment = content;
        o.star = req.param("star", "5.0");
        return Api.ok("评价成功");
    }

    /** type 1 unpaid, 2 paid and not finished, 3 finished and not commented; none: all. */
    private Object serviceList(Req req) throws ApiError {
        User u = req.user();
        String type = req.param("type", "");
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.deleted || !o.user_id.equals(u.id)) {
                continue;
            }
            expire(o);
            boolean paid = "1".equals(o.pay_status);
            boolean in;
            switch (type) {
                case "1":
                    in = !paid && "0".equals(o.status);
                    break;
                case "2":
                    in = paid && ("0".equals(o.status) || "1".equals(o.status));
                    break;
                case "3":
                    in = paid && "2".equals(o.status) && "0".equals(o.is_comment);
                    break;
                default:
                    in = true;
            }
            if (in) {
                detailOf(o);
                list.add(0, o);
            }
        }
        return Api.ok(list, "").with("time", Api.now());
    }

    private Object cancel(Req req) throws ApiError {
        Order o = own(req);
        if (!payable(o)) {
            throw ApiError.fail("该订单不能取消");
        }
        cancelOrder(o);
        return Api.ok("订单已取消");
    }

    private Object delete(Req req) throws ApiError {
        Order o = own(req);
        if (!"3".equals(o.status)) {
            throw ApiError.fail("只能删除已取消的订单");
        }
        o.deleted = true;
        return Api.ok("订单已删除");
    }

    // ---- helpers

    private JsonObject sku(String id) throws ApiError {
        for (JsonObject s : services.values()) {
            for (JsonElement k : s.getAsJsonArray("sku")) {
                if (k.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return k.getAsJsonObject();
                }
            }
        }
        throw ApiError.fail("该规格不存在");
    }

    private JsonObject serviceOfSku(String skuId) throws ApiError {
        for (JsonObject s : services.values()) {
            for (JsonElement k : s.getAsJsonArray("sku")) {
                if (k.getAsJsonObject().get("id").getAsString().equals(skuId)) {
                    return s;
                }
            }
        }
        throw ApiError.fail("该规格不存在");
    }

    private static BigDecimal amountParam(String s) throws ApiError {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数错误");
        }
    }
}
