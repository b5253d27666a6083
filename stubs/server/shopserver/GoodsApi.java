// Part of the stand-in for the shop's API server: the goods catalogue, its detail, status, favourites and sold regions.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Set;

/**
 * The catalogue of seed/goods.json: goods with specs, SKUs (stock per SKU), images, videos, buy
 * notes and the regions where a limited good has been sold. Keeps favourites per user. The status
 * of a SKU also reads the carts of {@link CartApi}.
 */
public class GoodsApi {
    /** One good as the seed gives it; image fields hold placeholder names until served. */
    public static class Good {
        public String id, name, subtitle, cover, market_price, sell_price;
        public String is_new = "0", is_limit = "0", is_discount = "0", is_3d = "0", is_virtual = "0", online = "1";
        public List<Map<String, Object>> attrs = new ArrayList<>();
        public List<Map<String, Object>> images = new ArrayList<>();
        public List<Map<String, Object>> content = new ArrayList<>();
        public List<Map<String, Object>> video = new ArrayList<>();
        public List<Spec> specs = new ArrayList<>();
        public List<Sku> sku = new ArrayList<>();
        public List<String> remark;
        public List<Sold> sold = new ArrayList<>();
        /** The props sale (PropsApi) that sells this good, which is then listed nowhere. */
        public transient PropsApi.Sale sale;
    }

    public static class Spec {
        public String id, name, type = "", note = "", is_del = "0";
        public List<Map<String, String>> value = new ArrayList<>();
    }

    public static class Sku {
        public String product_id, specs_key = "", sell_price, market_price, pro_no;
        public int store_nums;
    }

    /** A city where a limited good has been sold, in one sales block. */
    public static class Sold {
        public String block_id, province, city;
        public List<String> county = new ArrayList<>();
    }

    private static final Map<Store, GoodsApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final int pageSize;
    private final List<String> remark;
    private final List<Map<String, String>> blocks;
    private final Map<String, Good> goods = new LinkedHashMap<>();
    private final Map<String, Set<String>> favourites = new LinkedHashMap<>();

    private GoodsApi(Store store) {
        this.store = store;
        JsonObject seed = Store.seed("goods");
        Gson gson = new Gson();
        pageSize = seed.get("page_size").getAsInt();
        remark = gson.fromJson(seed.get("remark"), new TypeToken<List<String>>() { }.getType());
        blocks = gson.fromJson(seed.get("blocks"), new TypeToken<List<Map<String, String>>>() { }.getType());
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            add(gson.fromJson(e, Good.class));
        }
    }

    /** Adds a good to the catalogue, with one SKU of its own price when it has none. */
    public void add(Good g) {
        if (g.sku.isEmpty()) {
            Sku s = new Sku();
            s.product_id = g.id + "01";
            s.sell_price = g.sell_price;
            s.market_price = g.market_price;
            s.store_nums = 10;
            g.sku.add(s);
        }
        for (Spec spec : g.specs) {
            for (Map<String, String> v : spec.value) {
                v.put("spec_id", spec.id);
                v.putIfAbsent("sort", "1");
                v.putIfAbsent("img", "");
            }
        }
        for (Sku s : g.sku) {
            s.pro_no = s.product_id;
        }
        goods.put(g.id, g);
    }

    public static void register(ShopServer s, Store store) {
        GoodsApi api = new GoodsApi(store);
        synchronized (BY_STORE) {
            BY_STORE.put(store, api);
        }
        s.route("goods/detail", api::detail);
        s.route("goods/favorite", api::favorite);
        s.route("user/favorite", api::userFavorite);
        s.route("goods/getStatus", api::getStatus);
        s.route("goods/remark", api::remark);
        s.route("region/block", api::block);
        s.route("region/blockList", api::blockList);
    }

    /** This area of the server that keeps the store. */
    public static GoodsApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    /** The listed goods (not those of the props sale). */
    public List<Good> goods() {
        List<Good> list = new ArrayList<>();
        for (Good g : goods.values()) {
            if (g.sale == null) {
                list.add(g);
            }
        }
        return list;
    }

    public int pageSize() {
        return pageSize;
    }

    public Good good(String id) {
        return id == null ? null : goods.get(id);
    }

    /** The good that holds the SKU of this product id, or null. */
    public Good goodOf(String productId) {
        for (Good g : goods.values()) {
            if (sku(g, productId) != null) {
                return g;
            }
        }
        return null;
    }

    public Sku sku(String productId) {
        Good g = goodOf(productId);
        return g == null ? null : sku(g, productId);
    }

    private static Sku sku(Good g, String productId) {
        for (Sku s : g.sku) {
            if (s.product_id.equals(productId)) {
                return s;
            }
        }
        return null;
    }

    /** The list row of a good (GoodData). */
    public Map<String, Object> row(Good g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("name", g.name);
        m.put("subtitle", g.subtitle);
        m.put("cover", store.imageUrl(g.cover));
        m.put("market_price", g.market_price);
        m.put("sell_price", g.sell_price);
        m.put("is_new", g.is_new);
        m.put("is_limit", g.is_limit);
        m.put("is_discount", g.is_discount);
        m.put("start_time", "");
        m.put("is_3d", g.is_3d);
        m.put("city", String.valueOf(g.sold.size()));
        return m;
    }

    /** True when the user's city (the region name's second-to-last part) is one the good sold in. */
    public boolean soldOutFor(Good g, User u) {
        String[] parts = u.regionName == null ? new String[0] : u.regionName.split("\t");
        String city = parts.length >= 2 ? parts[parts.length - 2] : null;
        for (Sold s : g.sold) {
            if (s.city.equals(city)) {
                return true;
            }
        }
        return false;
    }

    private Good goodParam(Req req, String name) throws ApiError {
        Good g = good(req.require(name));
        if (g == null) {
            throw ApiError.fail("商品不存在");
        }
        return g;
    }

    /**
     * id → GoodDetailBean data; image names become URLs, end_time -1 (the sale is open), or for a
     * good of the props sale its sale's time and share sold.
     */
    private Object detail(Req req) throws ApiError {
        User u = req.user();
        Good g = goodParam(req, "id");
        Map<String, Object> d = row(g);
        d.put("product_id", g.sku.get(0).product_id);
        d.put("show_price", "");
        d.put("end_time", g.sale != null ? g.sale.endTime() : -1);
        d.put("is_virtual", g.is_virtual);
        d.put("online", g.online);
        d.put("is_favorite", favourites(u).contains(g.id) ? "1" : "0");
        d.put("share_url", store.absolute("share/goods/" + g.id));
        d.put("buy_percent", g.sale != null ? g.sale.buyPercent() : "0%");
        d.put("attrs", g.attrs);
        d.put("content", served(g.content));
        d.put("images", served(g.images));
        d.put("video", videos(g));
        d.put("sku", g.sku);
        d.put("specs", g.specs);
        return Api.ok(d, "");
    }

    private List<Map<String, Object>> served(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            Map<String, Object> c = new LinkedHashMap<>(m);
            c.put("src", store.imageUrl((String) m.get("src")));
            c.put("width", ((Number) m.get("width")).intValue());
            c.put("height", ((Number) m.get("height")).intValue());
            out.add(c);
        }
        return out;
    }

    private List<Map<String, Object>> videos(Good g) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : g.video) {
            Map<String, Object> c = new LinkedHashMap<>(m);
            c.put("cover", store.imageUrl((String) m.get("cover")));
            c.put("src", store.absolute((String) m.get("src")));
            out.add(c);
        }
        return out;
    }

    private Set<String> favourites(User u) {
        return favourites.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    /** goods_id → toggles the favourite: "收藏成功" or "取消成功". */
    private Object favorite(Req req) throws ApiError {
        User u = req.user();
        Good g = goodParam(req, "goods_id");
        if (favourites(u).remove(g.id)) {
            return Api.ok("取消成功");
        }
        favourites(u).add(g.id);
        return Api.ok("收藏成功");
    }

    /** The user's favourite goods as list rows. */
    private Object userFavorite(Req req) throws ApiError {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : favourites(req.user())) {
            list.add(row(goods.get(id)));
        }
        return Api.ok(list, "");
    }

    /**
     * product_id → GoodStatusData: 2 offline; for a limited good 1 when sold in the user's city, 3
     * held in another user's cart, 4 in the user's own cart (end_time: seconds the hold has left);
     * else 0.
     */
    private Object getStatus(Req req) throws ApiError {
        User u = req.user();
        String productId = req.require("product_id");
        Good g = goodOf(productId);
        if (g == null) {
            throw ApiError.fail("商品不存在");
        }
        int status = 0;
        long endTime = 0;
        if (!"1".equals(g.online)) {
            status = 2;
        } else if ("1".equals(g.is_limit)) {
            CartApi cart = CartApi.of(store);
            String holder = cart.holder(productId);
            if (soldOutFor(g, u)) {
                status = 1;
            } else if (holder != null) {
                status = holder.equals(u.id) ? 4 : 3;
                endTime = cart.holdLeft(holder, productId);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        d.put("end_time", endTime);
        d.put("time", 0);
        return Api.ok(d, "");
    }

    /** goods_id → the buy notes: the good's own, or the shop's. */
    private Object remark(Req req) throws ApiError {
        req.user();
        Good g = goodParam(req, "goods_id");
        return Api.ok(g.remark != null ? g.remark : remark, "");
    }

    /** goods_id → the sales blocks with the number of cities sold in each. */
    private Object block(Req req) throws ApiError {
        req.user();
        Good g = goodParam(req, "goods_id");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> b : blocks) {
            int n = 0;
            for (Sold s : g.sold) {
                if (s.block_id.equals(b.get("block_id"))) {
                    n++;
                }
            }
            Map<String, String> m = new LinkedHashMap<>(b);
            m.put("num", String.valueOf(n));
            list.add(m);
        }
        return Api.ok(list, "");
    }

    /** goods_id, block_id → provinces with their sold cities and counties. */
    private Object blockList(Req req) throws ApiError {
        req.user();
        Good g = goodParam(req, "goods_id");
        String blockId = req.require("block_id");
        Map<String, Map<String, Object>> provinces = new LinkedHashMap<>();
        for (Sold s : g.sold) {
            if (!s.block_id.equals(blockId)) {
                continue;
            }
            Map<String, Object> p = provinces.get(s.province);
            if (p == null) {
                p = new LinkedHashMap<>();
                p.put("name", s.province);
                p.put("is_city", s.province.equals(s.city) ? "1" : "0");
                p.put("city", new ArrayList<Map<String, Object>>());
                provinces.put(s.province, p);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", s.city);
            c.put("county", s.county);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> cities = (List<Map<String, Object>>) p.get("city");
            cities.add(c);
        }
        return Api.ok(new ArrayList<>(provinces.values()), "");
    }
}
