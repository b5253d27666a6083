// Part of the stand-in for the shop's API server: the in-memory state and its seed files.
package shopserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All server state, in memory. Every endpoint runs while holding this object's monitor, so areas
 * may keep their state in plain fields and collections; code outside a request (a test) that
 * changes state should use the synchronized methods or synchronize on the store.
 */
public class Store {
    /** A row of the region table, with the columns of the app's region DB. */
    public static class Region {
        public String region_id;
        public String region_code;
        public String region_name;
        public String parent_id;
        public String level;
    }

    private static final Gson SNAKE = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final String rootUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Region> regions = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private String version;
    private String downUrl;
    private int lastUserId;

    public Store(String rootUrl) {
        this.rootUrl = rootUrl;
        JsonObject account = seed("account");
        if (account.has("users")) {
            for (JsonElement e : account.getAsJsonArray("users")) {
                addUser(SNAKE.fromJson(e, User.class));
            }
        }
        JsonObject v = account.has("version") ? account.getAsJsonObject("version") : new JsonObject();
        version = v.has("version") ? v.get("version").getAsString() : "1.0";
        downUrl = absolute(v.has("downurl") ? v.get("downurl").getAsString() : "download/shop.apk");
        JsonObject region = seed("region");
        if (region.has("regions")) {
            for (JsonElement e : region.getAsJsonArray("regions")) {
                Region r = SNAKE.fromJson(e, Region.class);
                regions.put(r.region_id, r);
            }
        }
    }

    /**
     * The seed file {@code shopserver/seed/<area>.json} from the classpath, parsed afresh; an
     * empty object when there is none.
     */
    public static JsonObject seed(String area) {
        InputStream in = Store.class.getResourceAsStream("seed/" + area + ".json");
        if (in == null) {
            return new JsonObject();
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed " + area, e);
        }
    }

    public String rootUrl() {
        return rootUrl;
    }

    /** URL of a placeholder image that this server draws; the name picks its colour. */
    public String imageUrl(String name) {
        return rootUrl + "img/" + name + ".png";
    }

    /** A seed URL: absolute ones stay, a path is taken relative to the server's root. */
    public String absolute(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : rootUrl + url;
    }

    // ---- the areas' own state

    /** Keeps an area's object (made in its register), for other areas and tests to find by class. */
    public synchronized <T> T keep(T area) {
        areas.put(area.getClass(), area);
        return area;
    }

    /** The area object of this class that {@link #keep} was given, or null. */
    public synchronized <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    // ---- users and logins

    public synchronized User userByPhone(String phone) {
        return phone == null ? null : usersByPhone.get(phone);
    }

    public synchronized User userById(String id) {
        for (User u : usersByPhone.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The user a token was issued to, or null for a missing or unknown token. */
    public synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    /**
     * Adds a user, giving it the next id, an IM account and a placeholder avatar where they are
     * not set; an avatar that is a bare name becomes that placeholder image's URL.
     */
    public synchronized User addUser(User u) {
        if (u.id == null) {
            u.id = String.valueOf(lastUserId + 1);
        }
        try {
            lastUserId = Math.max(lastUserId, Integer.parseInt(u.id));
        } catch (NumberFormatException ignored) {
            // a non-numeric seed id takes no part in numbering
        }
        if (u.imUser == null) {
            u.imUser = "shop_" + u.id;
        }
        if (u.imPwd == null) {
            u.imPwd = randomDigits(8);
        }
        if (u.avatar == null || !u.avatar.startsWith("http")) {
            u.avatar = imageUrl(u.avatar == null ? "avatar_" + u.id : u.avatar);
        }
        usersByPhone.put(u.phone, u);
        return u;
    }

    /** Checks phone and password and issues a new random token, or answers null. */
    public synchronized String login(String phone, String password) {
        User u = userByPhone(phone);
        if (u == null || password == null || !password.equals(u.password)) {
            return null;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        usersByToken.put(token.toString(), u);
        return token.toString();
    }

    // ---- SMS

    /** Sends (prints) a new 6-digit code of the given purpose to the phone and keeps it. */
    public synchronized String issueCode(String type, String phone) {
        String code = randomDigits(6);
        codes.put(type + ":" + phone, code);
        sms(phone, "code", code);
        return code;
    }

    /** True, and the code is used up, when it is the one last sent to the phone for this purpose. */
    public synchronized boolean useCode(String type, String phone, String code) {
        String key = type + ":" + phone;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /** "Sends" a text message: prints {@code SMS <what> for <phone>: <text>} and keeps it. */
    public synchronized void sms(String phone, String what, String text) {
        lastSms.put(phone, text);
        System.out.println("SMS " + what + " for " + phone + ": " + text);
    }

    /** The text of the last message sent to the phone (a code or a password), or null. */
    public synchronized String lastSms(String phone) {
        return lastSms.get(phone);
    }

    public synchronized String randomDigits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    // ---- app version

    public synchronized String version() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized String downUrl() {
        return downUrl;
    }

    // ---- regions (seed/region.json, the same ids as the app's region DB)

    public synchronized Region region(String id) {
        return id == null ? null : regions.get(id);
    }

    /** The region's name, or the id itself when the region is unknown. */
    public synchronized String regionName(String id) {
        Region r = region(id);
        return r == null ? id : r.region_name;
    }
}
