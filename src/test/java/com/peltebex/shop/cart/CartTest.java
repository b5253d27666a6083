/*
 * Exercises the cart and the pay centre against the test server's store for a fresh user per test:
 * selection and quantity steps change the shown total, a swipe reveals delete, checkout turns the
 * selected rows into an order, limited rows leave when their hold runs out, and payment ends in
 * three ways. Cart lines are read straight from the store under its lock; orders and balances are
 * checked through OrderApi and the User object. The helpers open screens, wait for rows, lay rows
 * out at a fixed width and replay touch gestures.
 */
package com.peltebex.shop.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltebex.shop.R;
import com.peltebex.shop.address.DispatchAddressListActivity;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.cart.bean.CartBean;
import com.peltebex.shop.cart.view.DragView;
import com.peltebex.shop.my.MyAccountActivity;
import com.peltebex.shop.order.activity.PendingSendOrderActivity;
import com.peltebex.shop.paycenter.activity.PayCenterActivity;
import com.peltebex.shop.paycenter.activity.PayStatusActivity;
import com.peltebex.shop.testing.ShopTest;
import com.peltebex.shop.testing.Accounts;
import com.pingplusplus.android.Pingpp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;

import shopserver.AddressApi;
import shopserver.ApiError;
import shopserver.CartApi;
import shopserver.OrderApi;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ShopTest {
    private User user;

    @Before
    public void login() {
        user = Accounts.newUser();
    }

    /**
     * Returns the user's cart lines keyed by product id, holding the store's lock while reading.
     */
    private Map<String, CartApi.Line> cart() {
        synchronized (server.store()) {
            return CartApi.of(server.store()).cart(user.id);
        }
    }

    private static ListView list(Activity cart) {
        return (ListView) cart.findViewById(R.id.lv_cart);
    }

    /**
     * Waits until the list holds the given number of goods rows, headers not counted.
     */
    private static CartActivity openCart(int rows) {
        CartActivity cart = open(CartActivity.class);
        waitFor(() -> list(cart).getCount() - list(cart).getHeaderViewsCount() == rows);
        return cart;
    }

    /** Row i of the cart list (after any header), bound and laid out. */
    private static View row(Activity cart, int i) {
        ListView lv = list(cart);
        View v = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
        // A row straight from getView has no size; measuring it 480 px wide with free height and
        // laying it out gives the bounds the swipe uses for its coordinates.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // Presses 10 px inside the right edge at mid height, moves left in 20 px steps up to 200
        // px and lifts there 250 ms after the press.
        float x = v.getWidth() - 10, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dx = 20; dx <= 200; dx += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x - 200, y, 0));
    }

    @Test
    public void selectStepAndSwipeDelete() {
        // Selecting all shows 2598.00; one more of the first row shows 4597.00, so that row costs
        // 4597.00 − 2598.00 = 1999.00 and the other 599.00.
        inCart(user, "10501", 1, 0);
        inCart(user, "10801", 1, 0);
        CartActivity cart = openCart(2);
        assertEquals("￥0.00", text(cart, R.id.tv_fact_price));
        cart.findViewById(R.id.tv_choose_cart).performClick();
        assertEquals("￥2598.00", text(cart, R.id.tv_fact_price));

        row(cart, 0).findViewById(R.id.tv_selector_add).performClick();
        assertEquals("￥4597.00", text(cart, R.id.tv_fact_price));
        waitFor(() -> cart().get("10501").num == 2);

        DragView drag = (DragView) row(cart, 1).findViewById(R.id.drag_view);
        swipeLeft(drag);
        assertTrue(drag.isOpen());
        ((ViewGroup) drag).getChildAt(0).performClick();
        waitFor(() -> list(cart).getCount() == 1);
        assertFalse(cart().containsKey("10801"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutCreatesTheOrderOfTheSelectedRows() throws ApiError {
        inCart(user, "10501", 2, 0);
        inCart(user, "10801", 1, 0);
        CartActivity cart = openCart(2);
        ((ViewGroup) row(cart, 0).findViewById(R.id.drag_view)).getChildAt(1).performClick();
        assertEquals("￥3998.00", text(cart, R.id.tv_fact_price));
        cart.findViewById(R.id.tv_register).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        String orderId = nextStarted(cart).getStringExtra("order_id");
        OrderApi.Order order = OrderApi.of(server.store()).find(user, orderId);
        assertEquals("3998.00", order.order_amount);
        assertEquals(1, order.goods.size());
        assertEquals("10501", order.goods.get(0).product_id);
        // The cart keeps only the unselected row once checkout has removed the ordered one.
        waitFor(() -> list(cart).getCount() == 1);
        assertEquals(1, cart().size());
    }

    @Test
    public void nothingSelectedOrdersNothing() {
        inCart(user, "10501", 1, 0);
        CartActivity cart = openCart(1);
        cart.findViewById(R.id.tv_register).performClick();
        assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void limitedRowsLeaveWhenTheirCountdownEnds() {
        // HOLD_SECONDS − 2 puts the limited row near the end of its hold, so the countdown bar
        // shows and the row leaves within the wait, while the plain row stays.
        inCart(user, "10101", 1, CartApi.HOLD_SECONDS - 2);
        inCart(user, "10501", 1, 0);
        CartActivity cart = openCart(2);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_time).getVisibility());
        waitFor(() -> list(cart).getCount() - list(cart).getHeaderViewsCount() == 1);
        assertEquals(View.GONE, cart.findViewById(R.id.rl_time).getVisibility());
        ListView lv = list(cart);
        assertEquals("10501", ((CartBean.CartData.GoodProductData) lv.getAdapter().getItem(lv.getHeaderViewsCount())).product_id);
    }

    /** The pay centre of an unpaid order of ¥1280.00, once it has loaded. */
    private static PayCenterActivity payCenter(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCenterActivity.class).putExtra("order_id", orderId);
        PayCenterActivity pay = start(intent);
        waitFor(() -> text(pay, R.id.tv_total_price).equals("￥1280.00"));
        return pay;
    }

    /** Pays, lets Ping++'s notice reach the server, and opens the result page once it has asked (3 s on). */
    private static PayStatusActivity pay(PayCenterActivity pay, Runnable notice) {
        pay.findViewById(R.id.tv_register).performClick();
        // The notice runs only after the pay reply has started a screen and before the result page
        // exists, so the server already has the charge outcome when that page asks.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        notice.run();
        PayStatusActivity status = follow(pay, PayStatusActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> status.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        return status;
    }

    @Test
    public void payingAnswersUnpaidAndTheFailurePageLeadsToMyAccount() {
        AddressApi.of(server.store()).seedFor(user);
        // Entry 4 of the seeded orders is the unpaid ¥1280.00 order that payCenter waits for.
        OrderApi.Order order = OrderApi.of(server.store()).seedFor(user).get(4);
        PayCenterActivity pay = payCenter(order.id);
        assertEquals("￥0.00", text(pay, R.id.tv_balance_amount));
        assertEquals("￥1280.00", text(pay, R.id.tv_online_amount));

        pay.findViewById(R.id.rl_address).performClick();
        Intent pick = nextStarted(pay);
        DispatchAddressListActivity addresses = start(pick);
        ListView lv = (ListView) addresses.findViewById(R.id.lv_address);
        waitFor(() -> lv.getCount() == 2);
        // Picking the seeded address sets it on the order in the store, as order.address then
        // shows.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        waitFor(addresses::isFinishing);
        deliver(pay, pick, addresses);
        assertEquals("张三  13800000001", text(pay, R.id.tv_name_and_phone));
        assertEquals("广东省", order.address.province_title);

        // An empty notice sends no charge outcome, so the order stays unpaid and the page shows
        // failure.
        PayStatusActivity status = pay(pay, () -> { });
        assertEquals("支付失败", text(status, R.id.tv_pay_statu));
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_error).getVisibility());
        assertEquals("0", order.pay_status);
        status.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MyAccountActivity.class.getName(), nextStarted(status).getComponent().getClassName());
    }

    @Test
    public void aTestMadeSuccessPaysTheOrderWithTheBalancePart() {
        // A balance of 1000.00 takes that part, leaving 1280.00 − 1000.00 = 280.00 online and a
        // zero balance after paying.
        user.balance = new BigDecimal("1000.00");
        OrderApi.Order order = OrderApi.of(server.store()).seedFor(user).get(4);
        PayCenterActivity pay = payCenter(order.id);
        assertEquals("￥280.00", text(pay, R.id.tv_online_amount));
        Pingpp.setNextResultForTest("success");
        PayStatusActivity status = pay(pay, () -> OrderApi.chargeSucceeded(server.store(), order.id));
        assertEquals("支付成功", text(status, R.id.tv_pay_statu));
        assertEquals("1", order.pay_status);
        assertEquals(0, user.balance.signum());
        status.findViewById(R.id.tv_confirm).performClick();
        assertEquals(PendingSendOrderActivity.class.getName(), nextStarted(status).getComponent().getClassName());
    }

    @Test
    public void aBalanceThatCoversTheOrderPaysWithoutPingpp() {
        // A balance of 2000.00 covers all 1280.00, so no Ping++ step runs and 2000.00 − 1280.00 =
        // 720.00 remains.
        user.balance = new BigDecimal("2000.00");
        OrderApi.Order order = OrderApi.of(server.store()).seedFor(user).get(4);
        PayCenterActivity pay = payCenter(order.id);
        assertEquals("￥0.00", text(pay, R.id.tv_online_amount));
        pay.findViewById(R.id.tv_register).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PayStatusActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        assertEquals("1", order.pay_status);
        assertEquals("720.00", user.balance.toPlainString());
    }
}
