// Part of the stand-in for the shop's API server: the carts (cart/add, cart/getList, cart/update).
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One cart per user: product id → quantity. A limited good in a cart is held for that user for
 * {@link #HOLD_SECONDS} from its first add; while held nobody else can add it (goods/getStatus
 * answers 3 to them), and when the hold runs out it leaves the cart.
 */
public class CartApi {
    public static final long HOLD_SECONDS = 900;

    /** A cart row: how many, and when it was first added (ms). */
    public static class Line {
        public int num;
        public long added;
    }

    private static final Map<Store, CartApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final Map<String, Map<String, Line>> carts = new LinkedHashMap<>();

    private CartApi(Store store) {
        this.store = store;
    }

    public static void register(ShopServer s, Store store) {
        CartApi api = new CartApi(store);
        synchronized (BY_STORE) {
            BY_STORE.put(store, api);
        }
        s.route("cart/add", api::add);
        s.route("cart/getList", api::getList);
        s.route("cart/update", api::update);
    }

    /** This area of the server that keeps the store. */
    public static CartApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    /** The user's cart, without the limited rows whose hold ran out. */
    public Map<String, Line> cart(String userId) {
        Map<String, Line> cart = carts.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        for (Iterator<Map.Entry<String, Line>> it = cart.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Line> e = it.next();
            if (isLimit(e.getKey()) && holdLeft(e.getValue()) <= 0) {
                it.remove();
            }
        }
        return cart;
    }

    private boolean isLimit(String productId) {
        GoodsApi.Good g = GoodsApi.of(store).goodOf(productId);
        return g != null && "1".equals(g.is_limit);
    }

    private static long holdLeft(Line line) {
        return HOLD_SECONDS - (System.currentTimeMillis() - line.added) / 1000;
    }

    /** The id of the user whose cart holds a SKU of this limited good, or null. */
    public String holder(String productId) {
        GoodsApi.Good g = GoodsApi.of(store).goodOf(productId);
        for (String userId : new ArrayList<>(carts.keySet())) {
            for (String p : cart(userId).keySet()) {
                if (GoodsApi.of(store).goodOf(p) == g) {
                    return userId;
                }
            }
        }
        return null;
    }

    /** Seconds left of the hold that the user has on this product's good, or 0. */
    public long holdLeft(String userId, String productId) {
        GoodsApi.Good g = GoodsApi.of(store).goodOf(productId);
        for (Map.Entry<String, Line> e : cart(userId).entrySet()) {
            if (GoodsApi.of(store).goodOf(e.getKey()) == g) {
                return Math.max(0, holdLeft(e.getValue()));
            }
        }
        return 0;
    }

    /** The number of pieces in the user's cart (the cart badge). */
    public int count(String userId) {
        int n = 0;
        for (Line l : cart(userId).values()) {
            n += l.num;
        }
        return n;
    }

    /** Removes a product from the user's cart (an order took it). */
    public void remove(String userId, String productId) {
        cart(userId).remove(productId);
    }

    private static Map<String, Object> addData(int num) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", "");
        d.put("time", "");
        d.put("end_time", "");
        d.put("num", num);
        return d;
    }

    /**
     * product_id, num (a quantity, or a +1/-1 step from the cart screen) → AddCartBean data with
     * the new quantity; a refusal carries the quantity kept.
     */
    private Object add(Req req) throws ApiError {
        User u = req.user();
        String productId = req.require("product_id");
        int num = req.intParam("num");
        GoodsApi goodsApi = GoodsApi.of(store);
        GoodsApi.Good g = goodsApi.goodOf(productId);
        if (g == null) {
            throw ApiError.fail("商品不存在").withData(addData(0));
        }
        GoodsApi.Sku sku = goodsApi.sku(productId);
        Map<String, Line> cart = cart(u.id);
        Line line = cart.get(productId);
        int have = line == null ? 0 : line.num;
        int want = have + num;
        if (!"1".equals(g.online)) {
            throw ApiError.fail("购买已结束").withData(addData(have));
        }
        if ("1".equals(g.is_limit)) {
            String holder = holder(productId);
            if (holder != null && !holder.equals(u.id)) {
                throw ApiError.fail("该商品已在他人购物车中").withData(addData(have));
            }
            if (goodsApi.soldOutFor(g, u)) {
                throw ApiError.fail("您所在地区已售罄").withData(addData(have));
            }
        }
        if (want < 1) {
            throw ApiError.fail("数量不能少于1件").withData(addData(have));
        }
        if (want > sku.store_nums || ("1".equals(g.is_virtual) && want > 1)) {
            throw ApiError.fail("库存不足").withData(addData(have));
        }
        if (line == null) {
            line = new Line();
            line.added = System.currentTimeMillis();
            cart.put(productId, line);
        }
        line.num = want;
        return Api.ok(addData(want), "添加成功");
    }

    /** → CartBean data: the limited rows (with their hold) and the open rows, and the total. */
    private Object getList(Req req) throws ApiError {
        User u = req.user();
        List<Map<String, Object>> limit = new ArrayList<>();
        List<Map<String, Object>> open = new ArrayList<>();
        long limitLeft = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Line> e : cart(u.id).entrySet()) {
            GoodsApi.Good g = GoodsApi.of(store).goodOf(e.getKey());
            Map<String, Object> row = row(g, e.getKey(), e.getValue());
            total = total.add(new BigDecimal((String) row.get("sell_total")));
            if ("1".equals(g.is_limit)) {
                long left = holdLeft(e.getValue());
                limitLeft = limitLeft == 0 ? left : Math.min(limitLeft, left);
                limit.add(row);
            } else {
                open.add(row);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total_price", total.setScale(2).toPlainString());
        d.put("limit", group(limitLeft, limit));
        d.put("open", group(0, open));
        return Api.ok(d, "");
    }

    private static Map<String, Object> group(long endTime, List<Map<String, Object>> goods) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("end_time", endTime);
        m.put("exp_time", endTime == 0 ? "" : String.valueOf(System.currentTimeMillis() / 1000 + endTime));
        m.put("goods", goods);
        return m;
    }

    /** A GoodProductData row, with the chosen spec values. */
    public Map<String, Object> row(GoodsApi.Good g, String productId, Line line) {
        GoodsApi.Sku sku = GoodsApi.of(store).sku(productId);
        List<Map<String, String>> spec = new ArrayList<>();
        for (GoodsApi.Spec s : g.specs) {
            for (Map<String, String> v : s.value) {
                if (sku.specs_key.contains(";" + s.id + ":" + v.get("id") + ";")) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("id", s.id);
                    m.put("name", s.name);
                    m.put("value", v.get("name"));
                    spec.add(m);
                }
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("goods_id", g.id);
        r.put("product_id", productId);
        r.put("num", String.valueOf(line.num));
        r.put("cover", store.imageUrl(g.cover));
        r.put("name", g.name);
        r.put("subtitle", g.subtitle);
        r.put("sell_price", sku.sell_price);
        r.put("sell_total", new BigDecimal(sku.sell_price).multiply(new BigDecimal(line.num)).setScale(2).toPlainString());
        r.put("exp_time", "1".equals(g.is_limit) ? String.valueOf(line.added / 1000 + HOLD_SECONDS) : "");
        r.put("is_3d", g.is_3d);
        r.put("is_discount", g.is_discount);
        r.put("is_limit", g.is_limit);
        r.put("is_virtual", g.is_virtual);
        r.put("spec", spec);
        return r;
    }

    /** product_id, num: 0 removes the product from the cart, more sets its quantity. */
    private Object update(Req req) throws ApiError {
        User u = req.user();
        String productId = req.require("product_id");
        int num = req.intParam("num");
        Map<String, Line> cart = cart(u.id);
        Line line = cart.get(productId);
        if (line == null) {
            throw ApiError.fail("购物车中没有该商品");
        }
        if (num <= 0) {
            cart.remove(productId);
            return Api.ok("删除成功");
        }
        if (num > GoodsApi.of(store).sku(productId).store_nums) {
            throw ApiError.fail("库存不足");
        }
        line.num = num;
        return Api.ok("修改成功");
    }
}
