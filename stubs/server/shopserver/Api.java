// Part of the stand-in for the shop's API server: a success answer with its info text.
package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A success answer ({@code iRet} "1") for a handler that sets {@code info} or needs fields beside
 * {@code data} (some beans have a top-level {@code time}).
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
}
