// Part of the stand-in for the shop's API server: delivery addresses (address/*).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each user's delivery addresses, in the shape of the app's AddressData: region ids of the app's
 * region DB with their names as *_title. seed/address.json gives its "users" its addresses.
 */
public class AddressApi {
    private static final Map<Store, AddressApi> BY_STORE = new WeakHashMap<>();

    public static class Address {
        public String id;
        public String name;
        public String mobile;
        public String province;
        public String city;
        public String county;
        public String address;
        public String province_title;
        public String city_title;
        public String county_title;
        transient String userId;
    }

    private final Store store;
    private final List<Address> addresses = new ArrayList<>();
    private int lastId;

    private AddressApi(Store store) {
        this.store = store;
        JsonObject seed = Store.seed("address");
        if (seed.has("users")) {
            for (JsonElement id : seed.getAsJsonArray("users")) {
                seedFor(store.userById(id.getAsString()));
            }
        }
    }

    /** Gives the user the seed addresses. */
    public void seedFor(User user) {
        synchronized (store) {
            for (JsonElement e : Store.seed("address").getAsJsonArray("addresses")) {
                Address a = ShopServer.GSON.fromJson(e, Address.class);
                a.userId = user.id;
                add(a);
            }
        }
    }

    public static void register(ShopServer s, Store store) {
        AddressApi api = new AddressApi(store);
        synchronized (BY_STORE) {
            BY_STORE.put(store, api);
        }
        s.route("address/getList", api::getList);
        s.route("address/create", api::create);
        s.route("address/update", api::update);
        s.route("address/delete", api::delete);
    }

    /** The address area of a server's store. */
    public static AddressApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    private void add(Address a) {
        a.id = String.valueOf(++lastId);
        titles(a);
        addresses.add(a);
    }

    private void titles(Address a) {
        a.province_title = store.regionName(a.province);
        a.city_title = store.regionName(a.city);
        a.county_title = store.regionName(a.county);
    }

    /** The user's addresses, oldest first. */
    public List<Address> list(User user) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.userId.equals(user.id)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The user's address of this id, or iRet "0". */
    public Address find(User user, String id) throws ApiError {
        for (Address a : list(user)) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw ApiError.fail("地址不存在");
    }

    private Object getList(Req req) throws ApiError {
        return list(req.user());
    }

    /** Reads and checks name, mobile, province, city, county and address into the address. */
    private void fill(Req req, Address a) throws ApiError {
        a.name = req.require("name").trim();
        a.mobile = req.require("mobile").trim();
        if (!a.mobile.matches("1\\d{10}")) {
            throw ApiError.fail("手机号格式有误");
        }
        a.province = req.require("province");
        a.city = req.require("city");
        a.county = req.require("county");
        if (store.region(a.province) == null || store.region(a.city) == null || store.region(a.county) == null) {
            throw ApiError.fail("所在地区有误");
        }
        a.address = req.require("address").trim();
        titles(a);
    }

    private Object create(Req req) throws ApiError {
        Address a = new Address();
        a.userId = req.user().id;
        fill(req, a);
        add(a);
        return Api.ok("添加成功");
    }

    private Object update(Req req) throws ApiError {
        Address old = find(req.user(), req.require("id"));
        Address a = new Address();
        fill(req, a);
        a.id = old.id;
        a.userId = old.userId;
        addresses.set(addresses.indexOf(old), a);
        return Api.ok("修改成功");
    }

    private Object delete(Req req) throws ApiError {
        addresses.remove(find(req.user(), req.require("id")));
        return Api.ok("删除成功");
    }
}
