// Part of the stand-in for the shop's API server: the props sale (sale dates, "remind me") and the price estimate.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The props sale of seed/props.json: one good per sale date, each sold from its start for a
 * length of time (the seed gives both in seconds from the server's start). Its goods join the
 * catalogue of {@link GoodsApi}, unlisted, so detail, status, buy notes and the cart know them.
 * Keeps who asked to be reminded of which sale, and estimates a product's price delivered to a
 * district (the sell price plus the province's freight).
 */
public class PropsApi {
    /** One sale date. */
    public static class Sale {
        public String goods_id;
        public long start_in, length;
        public int sold_percent;
        /** Reminders set by people who are not users of this server. */
        public int remind_count;
        transient long start, end;
        public final transient Set<String> reminded = new LinkedHashSet<>();

        /** Seconds until the start while it is ahead; minus the seconds left once it has begun. */
        public long endTime() {
            long now = System.currentTimeMillis() / 1000;
            return now < start ? start - now : -(end - now);
        }

        public String buyPercent() {
            return sold_percent + "%";
        }
    }

    private static final Map<Store, PropsApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final Map<String, Sale> sales = new LinkedHashMap<>();
    private final Map<String, String> freight;

    private PropsApi(Store store) {
        this.store = store;
        JsonObject seed = Store.seed("props");
        Gson gson = new Gson();
        freight = gson.fromJson(seed.get("freight"), new TypeToken<Map<String, String>>() { }.getType());
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("sales")) {
            Sale s = gson.fromJson(e, Sale.class);
            s.start = now + s.start_in;
            s.end = s.start + s.length;
            sales.put(s.goods_id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            GoodsApi.Good g = gson.fromJson(e, GoodsApi.Good.class);
            g.sale = sales.get(g.id);
            GoodsApi.of(store).add(g);
        }
    }

    public static void register(ShopServer s, Store store) {
        PropsApi api = new PropsApi(store);
        synchronized (BY_STORE) {
            BY_STORE.put(store, api);
        }
        s.route("goods/getDate", api::getDate);
        s.route("goods/getPush", api::getPush);
        s.route("goods/setPush", api::setPush);
        s.route("goods/getPrice", api::getPrice);
    }

    /** This area of the server that keeps the store. */
    public static PropsApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    public Sale sale(String goodsId) {
        return goodsId == null ? null : sales.get(goodsId);
    }

    private Sale saleParam(Req req) throws ApiError {
        Sale s = sale(req.require("goods_id"));
        if (s == null) {
            throw ApiError.fail("商品不存在");
        }
        return s;
    }

    /** → BuyTimeBean data: the dates not over yet, by start: goods_id, date "MM-dd", state. */
    private Object getDate(Req req) throws ApiError {
        req.user();
        long now = System.currentTimeMillis() / 1000;
        List<Sale> open = new ArrayList<>();
        for (Sale s : sales.values()) {
            if (s.end > now) {
                open.add(s);
            }
        }
        open.sort((a, b) -> Long.compare(a.start, b.start));
        SimpleDateFormat day = new SimpleDateFormat("MM-dd");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Sale s : open) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("goods_id", s.goods_id);
            m.put("date", day.format(new Date(s.start * 1000)));
            m.put("state", s.start > now ? "即将开始" : "抢购中");
            m.put("selected", false);
            list.add(m);
        }
        return Api.ok(list, "");
    }

    /** goods_id → PushStatuData: status "1" when the user is reminded, count of all reminders. */
    private Object getPush(Req req) throws ApiError {
        User u = req.user();
        Sale s = saleParam(req);
        Map<String, String> d = new LinkedHashMap<>();
        d.put("status", s.reminded.contains(u.id) ? "1" : "0");
        d.put("count", String.valueOf(s.remind_count + s.reminded.size()));
        return Api.ok(d, "");
    }

    /** goods_id → sets or cancels the user's reminder; refused once the sale has begun. */
    private Object setPush(Req req) throws ApiError {
        User u = req.user();
        Sale s = saleParam(req);
        if (s.endTime() <= 0) {
            throw ApiError.fail("抢购已开始");
        }
        if (s.reminded.remove(u.id)) {
            return Api.ok("已取消提醒");
        }
        s.reminded.add(u.id);
        return Api.ok("已设置提醒");
    }

    /**
     * goodId (a product id), provinceId, cityId, districtId → EstimatePriceBean: price, the
     * product's sell price plus the freight to the province, beside data.
     */
    private Object getPrice(Req req) throws ApiError {
        req.user();
        GoodsApi.Sku sku = GoodsApi.of(store).sku(req.require("goodId"));
        String province = req.require("provinceId");
        if (sku == null) {
            throw ApiError.fail("商品不存在");
        }
        String fee = freight.containsKey(province) ? freight.get(province) : freight.get("default");
        String price = new BigDecimal(sku.sell_price).add(new BigDecimal(fee)).setScale(2).toPlainString();
        return Api.ok(null, "").with("price", price);
    }
}
