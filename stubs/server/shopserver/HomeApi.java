// Part of the stand-in for the shop's API server: the main screen (public/getConfig, public/ad, goods/getCaseList).
package shopserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The flash sale: the goods flagged new in seed/goods.json are the current batch until
 * {@link #saleEnd}; after it they join the regular list, and at {@link #upTime} (the next new
 * batch, shown as "up_time") a new sale of the same batch starts. The advert is seed/home.json's.
 */
public class HomeApi {
    private static final Map<Store, HomeApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final long saleMillis;
    /** End of the current sale and time of the next new batch, epoch ms. */
    public long saleEnd;
    public long upTime;
    /** The advert (AdvertiseData, img a placeholder name or URL). */
    public Map<String, String> ad = new LinkedHashMap<>();

    private HomeApi(Store store) {
        this.store = store;
        JsonObject seed = Store.seed("home");
        long now = System.currentTimeMillis();
        saleMillis = seed.get("sale_seconds").getAsLong() * 1000;
        saleEnd = now + saleMillis;
        upTime = now + seed.get("next_new_seconds").getAsLong() * 1000;
        for (Map.Entry<String, com.google.gson.JsonElement> e : seed.getAsJsonObject("ad").entrySet()) {
            ad.put(e.getKey(), e.getValue().getAsString());
        }
    }

    public static void register(ShopServer s, Store store) {
        HomeApi api = new HomeApi(store);
        synchronized (BY_STORE) {
            BY_STORE.put(store, api);
        }
        s.route("public/getConfig", api::getConfig);
        s.route("public/ad", api::ad);
        s.route("goods/getCaseList", api::getCaseList);
    }

    /** This area of the server that keeps the store. */
    public static HomeApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    /** Starts the next sale once its time has come. */
    private void roll() {
        long now = System.currentTimeMillis();
        while (now >= upTime) {
            saleEnd = upTime + saleMillis;
            upTime += 24L * 3600 * 1000;
        }
    }

    private boolean onSale() {
        roll();
        return System.currentTimeMillis() < saleEnd;
    }

    /** → PublicInfoBean data: the next new batch (minutes) and the pieces in the user's cart. */
    private Object getConfig(Req req) throws ApiError {
        User u = req.user();
        roll();
        Map<String, String> d = new LinkedHashMap<>();
        d.put("up_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(upTime)));
        d.put("cart_num", String.valueOf(CartApi.of(store).count(u.id)));
        return Api.ok(d, "");
    }

    /** → AdvertiseBean data. */
    private Object ad(Req req) throws ApiError {
        req.user();
        Map<String, String> d = new LinkedHashMap<>(ad);
        d.put("img", d.get("img").startsWith("http") ? d.get("img") : store.imageUrl(d.get("img")));
        return Api.ok(d, "");
    }

    /**
     * new=1 → the current batch (all of it, end_time: seconds the sale has left, rounded up so
     * that the app's countdown ends after the sale); new=0, page →
     * that page of the other goods. total counts the whole list asked for.
     */
    private Object getCaseList(Req req) throws ApiError {
        req.user();
        boolean wantNew = "1".equals(req.param("new"));
        boolean onSale = onSale();
        List<Map<String, Object>> all = new ArrayList<>();
        for (GoodsApi.Good g : GoodsApi.of(store).goods()) {
            boolean isNew = onSale && "1".equals(g.is_new);
            if (isNew == wantNew) {
                Map<String, Object> row = GoodsApi.of(store).row(g);
                row.put("is_new", isNew ? "1" : "0");
                all.add(row);
            }
        }
        List<Map<String, Object>> list = all;
        if (!wantNew) {
            int size = GoodsApi.of(store).pageSize();
            int from = Math.min(all.size(), (req.intParam("page", 1) - 1) * size);
            list = all.subList(Math.max(0, from), Math.min(all.size(), Math.max(0, from) + size));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("end_time", wantNew && onSale ? (saleEnd - System.currentTimeMillis() + 999) / 1000 : 0);
        d.put("start_time", "");
        d.put("total", String.valueOf(all.size()));
        d.put("list", new ArrayList<>(list));
        return Api.ok(d, "");
    }
}
