// Part of the stand-in for the shop's API server: the account endpoints (public/*, user/editPassword).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Version check, login, SMS codes, registration, company search, password reset and change.
 * Companies come from "companies" in seed/account.json; users live in the {@link Store}.
 */
public class AccountApi {
    private final Store store;
    private final List<JsonObject> companies = new ArrayList<>();

    private AccountApi(Store store) {
        this.store = store;
        JsonObject seed = Store.seed("account");
        if (seed.has("companies")) {
            for (JsonElement e : seed.getAsJsonArray("companies")) {
                companies.add(e.getAsJsonObject());
            }
        }
    }

    public static void register(ShopServer s, Store store) {
        AccountApi api = new AccountApi(store);
        s.route("public/getVersion", api::getVersion);
        s.route("public/login", api::login);
        s.route("public/verify", api::verify);
        s.route("public/register", api::register);
        s.route("public/getCompanyList", api::getCompanyList);
        s.route("public/forget", api::forget);
        s.route("user/editPassword", api::editPassword);
    }

    /** type=android → UpdateBean data: the current version name and the package URL. */
    private Object getVersion(Req req) throws ApiError {
        if (!"android".equals(req.param("type"))) {
            throw ApiError.fail("参数错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", store.version());
        data.put("downurl", store.downUrl());
        return Api.ok(data, "");
    }

    /** phone, password → LoginBean data: token, user (with a TAB-joined region name) and IM account. */
    private Object login(Req req) throws ApiError {
        String phone = req.param("phone", "").trim();
        String password = req.param("password", "");
        if (phone.isEmpty() || password.isEmpty()) {
            throw ApiError.fail("请输入手机号和密码");
        }
        String token = store.login(phone, password);
        if (token == null) {
            throw ApiError.fail("手机号或密码错误");
        }
        User u = store.userByPhone(phone);
        Map<String, Object> region = new LinkedHashMap<>();
        region.put("id", u.regionId);
        region.put("name", u.regionName);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", u.id);
        user.put("username", u.username);
        user.put("phone", u.phone);
        user.put("avatar", u.avatar);
        user.put("region", region);
        user.put("group", u.group);
        Map<String, Object> im = new LinkedHashMap<>();
        im.put("im_user", u.imUser);
        im.put("im_pwd", u.imPwd);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user", user);
        data.put("im", im);
        return Api.ok(data, "登录成功");
    }

    /** phone, type=register|forget → sends a 6-digit code; data is the text the app toasts. */
    private Object verify(Req req) throws ApiError {
        String phone = checkPhone(req);
        String type = req.param("type", "");
        if ("register".equals(type)) {
            if (store.userByPhone(phone) != null) {
                throw ApiError.fail("该手机号已注册，请直接登录");
            }
        } else if ("forget".equals(type)) {
            if (store.userByPhone(phone) == null) {
                throw ApiError.fail("该手机号未注册");
            }
        } else {
            throw ApiError.fail("参数错误");
        }
        store.issueCode(type, phone);
        return Api.ok("验证码已发送，请注意查收", "验证码已发送");
    }

    /**
     * company, province, city, country, username, phone, code, address → creates the account.
     * No password is sent, so the server texts an initial one to the phone.
     */
    private Object register(Req req) throws ApiError {
        String company = req.require("company");
        String province = req.require("province");
        String city = req.require("city");
        String country = req.require("country");
        String username = req.require("username");
        String address = req.require("address");
        String phone = checkPhone(req);
        if (store.userByPhone(phone) != null) {
            throw ApiError.fail("该手机号已注册，请直接登录");
        }
        if (!store.useCode("register", phone, req.param("code"))) {
            throw ApiError.fail("验证码错误");
        }
        User u = new User();
        u.phone = phone;
        u.password = store.randomDigits(6);
        u.username = username;
        u.company = company;
        u.address = address;
        u.province = province;
        u.city = city;
        u.county = country;
        u.regionId = country;
        u.regionName = store.regionName(province) + "\t" + store.regionName(city) + "\t" + store.regionName(country);
        u.group = "normal";
        store.addUser(u);
        store.sms(phone, "password", u.password);
        return Api.ok("注册成功！登录密码已通过短信发送到您的手机，请用手机号和该密码登录，登录后可在设置中修改密码。");
    }

    /** province, city, country, company → the seed companies of that region whose name holds the text. */
    private Object getCompanyList(Req req) {
        String text = req.param("company", "").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : companies) {
            if (!sameRegion(c, req, "province") || !sameRegion(c, req, "city") || !sameRegion(c, req, "country")
                    || !c.get("name").getAsString().contains(text)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", c.get("id").getAsString());
            row.put("name", c.get("name").getAsString());
            row.put("address", c.get("address").getAsString());
            list.add(row);
        }
        return Api.ok(list, "");
    }

    /** A region the request or the company leaves out matches any. */
    private static boolean sameRegion(JsonObject company, Req req, String field) {
        String asked = req.param(field, "");
        return asked.isEmpty() || !company.has(field) || company.get(field).getAsString().equals(asked);
    }

    /** phone, password (the new one), code → sets the password. */
    private Object forget(Req req) throws ApiError {
        String phone = checkPhone(req);
        String password = req.require("password");
        User u = store.userByPhone(phone);
        if (u == null) {
            throw ApiError.fail("该手机号未注册");
        }
        if (password.length() < 6) {
            throw ApiError.fail("密码至少需要6位");
        }
        if (!store.useCode("forget", phone, req.param("code"))) {
            throw ApiError.fail("验证码错误");
        }
        u.password = password;
        return Api.ok("密码重置成功");
    }

    /** (logged in) password (the current one), new_password → changes the password. */
    private Object editPassword(Req req) throws ApiError {
        User u = req.user();
        String current = req.require("password");
        String next = req.require("new_password");
        if (!current.equals(u.password)) {
            throw ApiError.fail("当前密码错误");
        }
        if (next.length() < 6) {
            throw ApiError.fail("密码至少需要6位");
        }
        u.password = next;
        return Api.ok("密码修改成功");
    }

    private static String checkPhone(Req req) throws ApiError {
        String phone = req.param("phone", "").trim();
        if (phone.isEmpty()) {
            throw ApiError.fail("手机号不能为空");
        }
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.fail("手机号格式不正确");
        }
        return phone;
    }
}
