// Part of the stand-in for the shop's API server: goods orders (order/*) and paying them.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each user's goods orders and their states: unpaid (status "1", pay_status "0"), paid without
 * an address (status "3", delivery_status "0"), waiting to ship ("3", "1"), shipped ("4", "2",
 * with logistics steps) and closed ("5": cancelled, or an unpaid order with limited goods that
 * was not paid in time). Paying takes the balance part from the user's balance on the server and
 * answers a Ping++ charge for the rest; the charge is paid only when {@link #chargeSucceeded}
 * is called (Ping++'s notice to the shop server, made by a test). seed/orders.json gives its
 * "users" one order in each state.
 */
public class OrderApi {
    private static final Map<Store, OrderApi> BY_STORE = new WeakHashMap<>();
    /** An unpaid order with limited goods closes this many seconds after it was made. */
    static final long LIMIT_SECONDS = 15 * 60;

    public static class Spec {
        public String id;
        public String name;
        public String value;
    }

    /** One goods line, as the app's ProductData. */
    public static class Line {
        public String goods_id;
        public String product_id;
        public String cover;
        public String name;
        public String subtitle;
        public String sell_price;
        public String sell_total;
        public String num;
        public String is_limit = "0";
        public String is_discount = "0";
        public String is_3d = "0";
        public List<Spec> spec = new ArrayList<>();
    }

    public static class Note {
        public String station;
        public String time;
    }

    public static class Express {
        public String logo;
        public String name;
        public String express_no;
        public String status;
        public List<Note> note = new ArrayList<>();
    }

    /** An order as order/getList answers it (OrderListData). */
    public static class Order {
        public String id;
        public String order_no;
        public String create_time;
        public String total;
        public String order_amount;
        public String status;
        public String status_title;
        public String pay_status;
        public String delivery_status;
        public String send_date;
        public String exp_time = "0";
        public long end_time;
        public AddressApi.Address address;
        public List<Line> goods = new ArrayList<>();
        transient String userId;
        transient Express express;
        transient String chargeId;
        /** Epoch seconds when an unpaid order closes, 0 for none. */
        transient long expAt;
    }

    private final Store store;
    private final List<Order> orders = new ArrayList<>();
    private int lastId = 1000;

    private OrderApi(Store store) {
        this.store = store;
        JsonObject seed = Store.seed("orders");
        if (seed.has("users")) {
            for (JsonElement id : seed.getAsJsonArray("users")) {
                seedFor(store.userById(id.getAsString()));
            }
        }
    }

    /** Gives the user the seed orders, one in each state; answers them in seed order. */
    public List<Order> seedFor(User user) {
        List<Order> added = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : Store.seed("orders").getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                Order order = ShopServer.GSON.fromJson(o, Order.class);
                order.userId = user.id;
                order.express = o.has("express") ? ShopServer.GSON.fromJson(o.get("express"), Express.class) : null;
                for (Line line : order.goods) {
                    line.cover = store.imageUrl(line.cover);
                }
                if (order.express != null) {
                    order.express.logo = store.imageUrl(order.express.logo);
                }
                added.add(add(order, o.get("state").getAsString()));
            }
        }
        return added;
    }

    /** Makes the user's unpaid orders with limited goods close in that many seconds. */
    public void closeIn(User user, long seconds) {
        synchronized (store) {
            for (Order o : orders) {
                if (o.userId.equals(user.id) && o.expAt > 0) {
                    o.expAt = now() + seconds;
                    o.exp_time = String.valueOf(o.expAt);
                }
            }
        }
    }

    public static void register(ShopServer s, Store store) {
        OrderApi api = new OrderApi(store);
        synchronized (BY_STORE) {
            BY_STORE.put(store, api);
        }
        s.route("order/create", api::create);
        s.route("order/getList", api::getList);
        s.route("order/cancel", api::cancel);
        s.route("order/delete", api::delete);
        s.route("order/setAddress", api::setAddress);
        s.route("order/express", api::express);
        s.route("order/getNum", api::getNum);
        s.route("order/detail", api::detail);
        s.route("order/pay", api::pay);
        s.route("order/paySuccess", api::paySuccess);
    }

    /** The order area of a server's store. */
    public static OrderApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    /**
     * Adds an order in a state ("unpaid", "paid", "waiting", "shipped" or "closed"), numbering it
     * and working out its count, amount and address titles. "waiting" and "shipped" orders need an
     * address; a "paid" order is paid without one.
     */
    private Order add(Order order, String state) {
        order.id = String.valueOf(++lastId);
        if (order.create_time == null) {
            order.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        }
        order.order_no = "SO" + order.create_time.substring(0, 10).replace("-", "") + order.id;
        if (order.send_date == null) {
            order.send_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 86400000L));
        }
        int count = 0;
        BigDecimal amount = BigDecimal.ZERO;
        for (Line line : order.goods) {
            BigDecimal total = new BigDecimal(line.sell_price).multiply(new BigDecimal(line.num));
            line.sell_total = total.setScale(2).toPlainString();
            count += Integer.parseInt(line.num);
            amount = amount.add(total);
            if ("1".equals(line.is_limit) && "unpaid".equals(state)) {
                order.expAt = now() + LIMIT_SECONDS;
                order.exp_time = String.valueOf(order.expAt);
            }
        }
        order.total = String.valueOf(count);
        order.order_amount = amount.setScale(2).toPlainString();
        if (order.address == null) {
            order.address = noAddress();
        } else if (order.address.province_title == null) {
            order.address.province_title = store.regionName(order.address.province);
            order.address.city_title = store.regionName(order.address.city);
            order.address.county_title = store.regionName(order.address.county);
        }
        order.status = "1";
        order.status_title = "待付款";
        order.pay_status = "0";
        order.delivery_status = "0";
        if ("closed".equals(state)) {
            close(order, "已取消");
        } else if (!"unpaid".equals(state)) {
            paid(order);
            if ("shipped".equals(state)) {
                order.status = "4";
                order.status_title = "已发货";
                order.delivery_status = "2";
            }
        }
        orders.add(0, order);
        return order;
    }

    /** The user's order of this id (deleted ones are gone), or iRet "0". */
    public Order find(User user, String id) throws ApiError {
        for (Order o : orders) {
            if (o.userId.equals(user.id) && o.id.equals(id)) {
                refresh(o);
                return o;
            }
        }
        throw ApiError.fail("订单不存在");
    }

    /**
     * Stands in for Ping++'s notice that the charge of this order was paid: the order, if still
     * unpaid with a charge, takes its balance part from the user's balance and becomes paid.
     */
    public static void chargeSucceeded(Store store, String orderId) {
        synchronized (store) {
            OrderApi api = of(store);
            for (Order o : api.orders) {
                if (o.id.equals(orderId) && o.chargeId != null && "0".equals(o.pay_status)) {
                    User user = store.userById(o.userId);
                    user.balance = user.balance.subtract(api.balancePart(user, o));
                    api.paid(o);
                }
            }
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static AddressApi.Address noAddress() {
        AddressApi.Address a = new AddressApi.Address();
        a.id = a.name = a.mobile = a.province = a.city = a.county = a.address = "";
        a.province_title = a.city_title = a.county_title = "";
        return a;
    }

    private static AddressApi.Address copy(AddressApi.Address a) {
        return ShopServer.GSON.fromJson(ShopServer.GSON.toJson(a), AddressApi.Address.class);
    }

    private static boolean hasAddress(Order o) {
        return !o.address.province_title.isEmpty();
    }

    private void paid(Order o) {
        o.status = "3";
        o.pay_status = "1";
        o.delivery_status = hasAddress(o) ? "1" : "0";
        o.status_title = hasAddress(o) ? "待发货" : "待填写地址";
        o.expAt = 0;
        o.exp_time = "0";
    }

    private static void close(Order o, String title) {
        o.status = "5";
        o.status_title = title;
        o.expAt = 0;
        o.exp_time = "0";
    }

    /** Closes an unpaid order whose time ran out and works out its seconds left. */
    private void refresh(Order o) {
        if (o.expAt > 0 && now() >= o.expAt) {
            close(o, "已关闭");
        }
        o.end_time = o.expAt > 0 ? o.expAt - now() : 0;
    }

    private boolean closed(Order o) {
        return "5".equals(o.status) || "6".equals(o.status);
    }

    /** type 1 unpaid, 2 paid and not shipped, 3 shipped, anything else all. */
    private boolean ofType(Order o, String type) {
        switch (type) {
            case "1":
                return "0".equals(o.pay_status) && !closed(o);
            case "2":
                return "1".equals(o.pay_status) && !"2".equals(o.delivery_status);
            case "3":
                return "2".equals(o.delivery_status);
            default:
                return true;
        }
    }

    private List<Order> list(User user, String type) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId.equals(user.id)) {
                refresh(o);
                if (ofType(o, type)) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private BigDecimal balancePart(User user, Order o) {
        BigDecimal amount = new BigDecimal(o.order_amount);
        return user.balance.signum() <= 0 ? BigDecimal.ZERO.setScale(2) : user.balance.min(amount).setScale(2);
    }

    /** product_ids "12|15|": the cart's lines of these products become an unpaid order. */
    private Object create(Req req) throws ApiError {
        User user = req.user();
        List<String> ids = new ArrayList<>();
        for (String id : req.param("product_ids", "").split("\\|")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        List<Line> lines = new ArrayList<>();
        CartApi cart = CartApi.of(store);
        for (String id : ids) {
            CartApi.Line in = cart.cart(user.id).get(id);
            if (in != null) {
                lines.add(ShopServer.GSON.fromJson(ShopServer.GSON.toJsonTree(cart.row(GoodsApi.of(store).goodOf(id), id, in)), Line.class));
                cart.remove(user.id, id);
            }
        }
        if (lines.isEmpty()) {
            throw ApiError.fail("请选择商品");
        }
        Order order = new Order();
        order.userId = user.id;
        order.goods = lines;
        add(order, "unpaid");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.id);
        return Api.ok(data, "下单成功");
    }

    private Object getList(Req req) throws ApiError {
        return list(req.user(), req.param("type", ""));
    }

    private Object cancel(Req req) throws ApiError {
        Order o = find(req.user(), req.require("order_id"));
        if (!ofType(o, "1")) {
            throw ApiError.fail("订单无法取消");
        }
        close(o, "已取消");
        return Api.ok("取消成功");
    }

    private Object delete(Req req) throws ApiError {
        Order o = find(req.user(), req.require("order_id"));
        if (!closed(o) && !"2".equals(o.delivery_status)) {
            throw ApiError.fail("订单无法删除");
        }
        orders.remove(o);
        return Api.ok("删除成功");
    }

    /** order_id, address_id: the order ships to a copy of that address. */
    private Object setAddress(Req req) throws ApiError {
        User user = req.user();
        Order o = find(user, req.require("order_id"));
        AddressApi.Address a = AddressApi.of(store).find(user, req.require("address_id"));
        if (closed(o) || "2".equals(o.delivery_status)) {
            throw ApiError.fail("订单无法修改地址");
        }
        o.address = copy(a);
        if ("1".equals(o.pay_status)) {
            paid(o);
        }
        return Api.ok("地址设置成功");
    }

    /** The logistics of a shipped order; none (no data) for the others. */
    private Object express(Req req) throws ApiError {
        return Api.ok(find(req.user(), req.require("order_id")).express, "");
    }

    private Object getNum(Req req) throws ApiError {
        User user = req.user();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pay", list(user, "1").size());
        data.put("send", list(user, "2").size());
        data.put("receive", list(user, "3").size());
        data.put("update", MyApi.of(store).updateCount(user));
        return data;
    }

    /** The pay centre's view of an order (OrderProductData), with its balance and online parts. */
    private Object detail(Req req) throws ApiError {
        User user = req.user();
        Order o = find(user, req.require("order_id"));
        BigDecimal balance = "0".equals(o.pay_status) ? balancePart(user, o) : BigDecimal.ZERO.setScale(2);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", o.id);
        data.put("status", o.status);
        data.put("status_title", o.status_title);
        data.put("pay_status", o.pay_status);
        data.put("delivery_status", o.delivery_status);
        data.put("total_price", o.order_amount);
        data.put("balance_amount", balance.toPlainString());
        data.put("online_amount", new BigDecimal(o.order_amount).subtract(balance).toPlainString());
        data.put("address", o.address);
        data.put("goods", o.goods);
        data.put("is_limit", o.expAt > 0 ? "1" : "0");
        data.put("exp_time", o.exp_time);
        data.put("end_time", o.end_time);
        return data;
    }

    /**
     * Pays an unpaid order: with enough balance the server pays it all from the balance (status
     * "1"); otherwise it answers a Ping++ charge for the online part (status "0", sign).
     */
    private Object pay(Req req) throws ApiError {
        User user = req.user();
        Order o = find(user, req.require("order_id"));
        if (closed(o)) {
            throw ApiError.fail("订单已关闭");
        }
        if (!"0".equals(o.pay_status)) {
            throw ApiError.fail("订单已支付");
        }
        BigDecimal balance = balancePart(user, o);
        BigDecimal online = new BigDecimal(o.order_amount).subtract(balance);
        Map<String, Object> data = new LinkedHashMap<>();
        if (online.signum() == 0) {
            user.balance = user.balance.subtract(balance);
            paid(o);
            data.put("status", "1");
            data.put("sign", "");
            return Api.ok(data, "支付成功");
        }
        o.chargeId = "ch_" + store.randomDigits(16);
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("id", o.chargeId);
        charge.put("object", "charge");
        charge.put("channel", "alipay");
        charge.put("order_no", o.order_no);
        charge.put("amount", online.movePointRight(2).intValue());
        charge.put("currency", "cny");
        charge.put("subject", "订单" + o.order_no);
        data.put("status", "0");
        data.put("sign", ShopServer.GSON.toJson(charge));
        return Api.ok(data, "");
    }

    /** Whether the order is paid (status "1") or not ("0"), with what the result page shows. */
    private Object paySuccess(Req req) throws ApiError {
        Order o = find(req.user(), req.require("order_id"));
        boolean paid = "1".equals(o.pay_status);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", o.id);
        detail.put("order_no", o.order_no);
        detail.put("send_date", o.send_date);
        List<Map<String, String>> content = new ArrayList<>();
        if (paid) {
            detail.put("title", "支付成功");
            StringBuilder names = new StringBuilder();
            for (Line line : o.goods) {
                names.append(names.length() == 0 ? "" : "、").append(line.name).append(" x").append(line.num);
            }
            content.add(row("商品", names.toString()));
            content.add(row("订单金额", "￥" + o.order_amount));
        } else {
            detail.put("title", "支付失败");
            detail.put("remark", closed(o) ? "订单已关闭" : "订单尚未支付成功，可在待付款订单中重新支付");
        }
        detail.put("content", content);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", paid ? "1" : "0");
        data.put("data", detail);
        return data;
    }

    private static Map<String, String> row(String title, String text) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("title", title);
        row.put("text", text);
        return row;
    }
}
