package com.peltebex.shop.testing;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;
import shopserver.User;

/**
 * For the cart, order and address tests: a new user of the stand-in server (in Shenzhen, Nanshan,
 * with the given balance), logged in the way the app keeps a login.
 */
public final class TradeLogin {
    private static final AtomicInteger NEXT = new AtomicInteger();

    private TradeLogin() {
    }

    public static User newUser(ShopServer server, String balance) {
        User u = new User();
        u.phone = "1370000" + String.format("%04d", NEXT.incrementAndGet());
        u.password = "123456";
        u.username = "测试" + u.phone;
        u.regionId = "703";
        u.regionName = "广东省\t深圳市\t南山区";
        u.balance = new BigDecimal(balance);
        server.store().addUser(u);
        Accounts.login(u.phone, u.password);
        return u;
    }
}
