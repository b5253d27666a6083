// Part of the stand-in for the shop's API server: a success answer with its info text.
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A success answer ({@code iRet} "1") for a handler that sets {@code info} or needs fields beside
 * {@code data} (some beans have a top-level {@code time}); and the formats that every area's
 * answers share: money, times, Ping++ charges and the rows of a pay result page.
 */
public final class Api {
    public final Object data;
    public final String info;
    public final Map<String, Object> extra = new LinkedHashMap<>();

    private Api(Object data, String info) {
        this.data = data;
        this.info = info;
    }

    public static Api ok(Object data, String info) {
        return new Api(data, info);
    }

    /** Success without data, for beans that only read iRet and info. */
    public static Api ok(String info) {
        return new Api(null, info);
    }

    /** Adds a top-level field next to data, e.g. {@code with("time", 0)}. */
    public Api with(String field, Object value) {
        extra.put(field, value);
        return this;
    }

    /** An amount as the beans take it: two decimals with a dot, e.g. "1280.00". */
    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Now in epoch seconds, the unit of the beans' end and expiry times. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A day as the beans give it, "yyyy-MM-dd". */
    public static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    /** A time as the beans give it, "yyyy-MM-dd HH:mm". */
    public static String minute(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(d);
    }

    /** The sign of a pay answer: a Ping++ charge of the amount (in yuan) for the channel. */
    public static String charge(String id, String channel, String orderNo, BigDecimal amount, String subject) {
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("id", id);
        charge.put("object", "charge");
        charge.put("channel", channel);
        charge.put("order_no", orderNo);
        charge.put("amount", amount.movePointRight(2).intValue());
        charge.put("currency", "cny");
        charge.put("subject", subject);
        return ShopServer.GSON.toJson(charge);
    }

    /** A row of a pay result page's content. */
    public static Map<String, String> row(String title, String text) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("title", title);
        row.put("text", text);
        return row;
    }
}
