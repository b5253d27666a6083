/*
 * Checks the order screens against orders seeded for a new user before every test: the all-orders
 * list of five and its per-state buttons, the three pending lists, cancel and delete, address
 * assignment, logistics and the countdown close. The user and OrderApi fields are set in @Before,
 * so each test can read the server's copy of an order with orders.find after acting through the
 * UI. The list helper waits until a list shows the expected number of orders, and row builds a
 * detached row view from the adapter at a position.
 */
package com.peltebex.shop.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.peltebex.shop.R;
import com.peltebex.shop.address.DispatchAddressListActivity;
import com.peltebex.shop.order.activity.ExpressActivity;
import com.peltebex.shop.order.activity.MyOrderActivity;
import com.peltebex.shop.order.activity.PendingGetOrderActivity;
import com.peltebex.shop.order.activity.PendingPaymentOrderActivity;
import com.peltebex.shop.order.activity.PendingSendOrderActivity;
import com.peltebex.shop.order.bean.OrderListBean;
import com.peltebex.shop.paycenter.activity.PayCenterActivity;
import com.peltebex.shop.testing.ShopTest;
import com.peltebex.shop.testing.Accounts;

import org.junit.Before;
import org.junit.Test;

import shopserver.AddressApi;
import shopserver.ApiError;
import shopserver.OrderApi;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class OrderTest extends ShopTest {
    private User user;
    private OrderApi orders;

    @Before
    public void login() {
        user = Accounts.newUser();
        // A fresh OrderApi over the same store, seeded for this user, so every test starts from
        // the same five orders.
        orders = OrderApi.of(server.store());
        orders.seedFor(user);
    }

    /** The screen started, once its list shows n orders. */
    private static ListView list(Activity a, int listId, int n) {
        ListView lv = (ListView) a.findViewById(listId);
        // Footer views are subtracted because the list's count includes them and they are not
        // orders.
        waitFor(() -> lv.getCount() - lv.getFooterViewsCount() == n);
        return lv;
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String id(ListView lv, int i) {
        // Reads the order id from the adapter item rather than from the row's views.
        return ((OrderListBean.OrderListData) lv.getAdapter().getItem(i)).id;
    }

    @Test
    public void ordersListedByStateWithTheirButtons() {
        MyOrderActivity mine = open(MyOrderActivity.class);
        ListView all = list(mine, R.id.lv_order, 5);
        // The seeded orders come back in this fixed order, and each state gets its own pair of
        // buttons, a lone button or a hidden one.
        View unpaid = row(all, 0), paid = row(all, 1), waiting = row(all, 2), shipped = row(all, 3), closed = row(all, 4);
        assertEquals("去支付", text(unpaid, R.id.tv_pay_order));
        assertEquals("取消订单", text(unpaid, R.id.tv_cancel_order));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.rl_address_lack).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.rl_order_btn).getVisibility());
        assertEquals("查看物流", text(waiting, R.id.tv_cancel_order));
        assertEquals(View.INVISIBLE, waiting.findViewById(R.id.tv_pay_order).getVisibility());
        assertEquals("查看物流", text(shipped, R.id.tv_pay_order));
        assertEquals("删除订单", text(shipped, R.id.tv_cancel_order));
        assertEquals("删除订单", text(closed, R.id.tv_cancel_order));
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.tv_pay_order).getVisibility());
        unpaid.findViewById(R.id.tv_pay_order).performClick();
        Intent payAgain = nextStarted(mine);
        assertEquals(PayCenterActivity.class.getName(), payAgain.getComponent().getClassName());
        // Paying again passes the row's order id to PayCenterActivity as order_id.
        assertEquals(id(all, 0), payAgain.getStringExtra("order_id"));
        paid.findViewById(R.id.rl_address_lack).performClick();
        // The address row puts request_code 1001 in the intent it starts; the address test below
        // checks the same value.
        assertEquals(1001, nextStarted(mine).getIntExtra("request_code", 0));

        // The five orders split 1, 2 and 1 over the pending screens; the send screen uses
        // lv_backorder while the others use lv_order.
        list(open(PendingPaymentOrderActivity.class), R.id.lv_order, 1);
        list(open(PendingSendOrderActivity.class), R.id.lv_backorder, 2);
        list(open(PendingGetOrderActivity.class), R.id.lv_order, 1);
    }

    @Test
    public void cancelUnpaidThenDeleteClosed() throws ApiError {
        PendingPaymentOrderActivity pending = open(PendingPaymentOrderActivity.class);
        ListView lv = list(pending, R.id.lv_order, 1);
        String unpaid = id(lv, 0);
        row(lv, 0).findViewById(R.id.tv_cancel_order).performClick();
        waitFor(() -> pending.findViewById(R.id.ll_list_nodata).getVisibility() == View.VISIBLE);
        // The cancelled order is still on the server with status "5", the same status the
        // countdown test waits for.
        assertEquals("5", orders.find(user, unpaid).status);

        ListView all = list(open(MyOrderActivity.class), R.id.lv_order, 5);
        // The cancelled order is still the first row of the full list, now offering deletion;
        // deleting it drops the count to 4.
        assertEquals("删除订单", text(row(all, 0), R.id.tv_cancel_order));
        row(all, 0).findViewById(R.id.tv_cancel_order).performClick();
        waitFor(() -> all.getCount() == 4);
        try {
            orders.find(user, unpaid);
            fail("deleted order still there");
        } catch (ApiError expected) {
            // After deletion the server answers find with ApiError whose info is 订单不存在.
            assertEquals("订单不存在", expected.info);
        }
    }

    @Test
    public void paidOrderGetsAnAddress() throws ApiError {
        // Seeds addresses so the picker lists two.
        AddressApi.of(server.store()).seedFor(user);
        PendingSendOrderActivity send = open(PendingSendOrderActivity.class);
        ListView lv = list(send, R.id.lv_backorder, 2);
        String paid = id(lv, 0);
        row(lv, 0).findViewById(R.id.rl_address_lack).performClick();
        Intent pick = nextStarted(send);
        assertEquals(1001, pick.getIntExtra("request_code", 0));

        // The captured intent is started unchanged, so the picker gets the same extras the app put
        // in it.
        DispatchAddressListActivity addresses = start(pick);
        ListView al = (ListView) addresses.findViewById(R.id.lv_address);
        waitFor(() -> al.getCount() == 2);
        // Picking the second address sets the order's delivery_status to "1" and its province to
        // 广东省 on the server.
        al.performItemClick(row(al, 1), 1, 1);
        waitFor(addresses::isFinishing);
        assertEquals("1", orders.find(user, paid).delivery_status);
        assertEquals("广东省", orders.find(user, paid).address.province_title);

        deliver(send, pick, addresses);
        // After deliver is given the send screen, the picker intent and the picker, the first row
        // must switch to rl_address_has showing the chosen street.
        waitFor(() -> row(lv, 0).findViewById(R.id.rl_address_has).getVisibility() == View.VISIBLE);
        assertTrue(text(row(lv, 0), R.id.tv_address_content).contains("科技园南路18号"));
    }

    @Test
    public void logisticsOfShippedOrderAndNoneForOthers() {
        PendingGetOrderActivity get = open(PendingGetOrderActivity.class);
        row(list(get, R.id.lv_order, 1), 0).findViewById(R.id.tv_show_express).performClick();
        ExpressActivity express = follow(get, ExpressActivity.class);
        waitFor(() -> express.findViewById(R.id.ll_hasdata).getVisibility() == View.VISIBLE);
        assertEquals("物流公司：顺丰速运", text(express, R.id.tv_express_name));
        // The shipped order shows 顺丰速运 with three logistics entries.
        assertEquals(3, ((ListView) express.findViewById(R.id.lv_express)).getCount());

        MyOrderActivity all = open(MyOrderActivity.class);
        // Row 2 offers 查看物流 on its cancel button, but that order has no logistics, so the express
        // screen shows its empty placeholder.
        row(list(all, R.id.lv_order, 5), 2).findViewById(R.id.tv_cancel_order).performClick();
        ExpressActivity none = follow(all, ExpressActivity.class);
        waitFor(() -> none.findViewById(R.id.ll_list_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void countdownEndClosesUnpaidLimitedOrder() {
        // closeIn with 2 sets up a countdown on the user's orders; the test then waits for the
        // first row's status to become "5", after which the row offers deletion.
        orders.closeIn(user, 2);
        ListView all = list(open(MyOrderActivity.class), R.id.lv_order, 5);
        waitFor(() -> "5".equals(((OrderListBean.OrderListData) all.getAdapter().getItem(0)).status));
        assertEquals("删除订单", text(row(all, 0), R.id.tv_cancel_order));
    }
}
