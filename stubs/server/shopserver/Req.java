// Part of the stand-in for the shop's API server: one request as the endpoints see it.
package shopserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: the query string and form-encoded body merged into one set of parameters (the first
 * value of a name wins), and the headers.
 */
public class Req {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Store store;

    Req(String query, String body, Map<String, String> headers, Store store) {
        this.store = store;
        parse(query);
        parse(body);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            this.headers.put(e.getKey().toLowerCase(), e.getValue());
        }
    }

    private void parse(String form) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The parameter's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    /** The parameter's value; an absent or blank one answers iRet "0" "参数不完整". */
    public String require(String name) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.fail("参数不完整");
        }
        return v;
    }

    /** The parameter as an int; absent or not a number answers iRet "0" "参数错误". */
    public int intParam(String name) throws ApiError {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数错误");
        }
    }

    /** The parameter as an int, or def when absent or blank; not a number answers "参数错误". */
    public int intParam(String name, int def) throws ApiError {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        return intParam(name);
    }

    /** A request header by case-insensitive name, or null. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The bearer token sent in the Authorization header, or null. */
    public String token() {
        String auth = header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return auth.substring("Bearer ".length()).trim();
    }

    /** The logged-in user of the bearer token; a missing or unknown token answers iRet "-1". */
    public User user() throws ApiError {
        User user = store.userByToken(token());
        if (user == null) {
            throw ApiError.lostLogin();
        }
        return user;
    }
}
