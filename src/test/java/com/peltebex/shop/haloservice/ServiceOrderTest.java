/*
 * Tests service orders after booking. Orders are created over HTTP against the test server with
 * the logged-in user's token; the pay page, pay status page, order list tabs and order detail are
 * then driven, and their effects are read back from the server store through ServiceApi. page
 * finds a tab's list by its fragment's signal argument and row finds an order's row in it by id.
 * confirm taps the positive button of the latest material dialog.
 */
package com.peltebex.shop.haloservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.InstallOrderListData;
import com.peltebex.shop.haloservice.bean.ServiceOrderDetailEntity;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;
import com.pingplusplus.android.Pingpp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.ServiceApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServiceOrderTest extends ShopTest {
    /**
     * Shared by every booking in the run and raised by each call, so orders get different start
     * days: 01, then 02, and so on.
     */
    private static int day = 1;

    @Before
    public void logIn() {
        Accounts.login();
    }

    private static ServiceApi api() {
        return ServiceApi.of(server.store());
    }

    /** A new unpaid order of the logged-in user, booked through service/createOrder. */
    static String book() throws Exception {
        // One item with no voucher; the pay page shows this order at 999.00.
        return book(1, false);
    }

    /** The same with num items and, if asked, the best voucher that service/selectCoupon offers. */
    static String book(int num, boolean voucher) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("product_id", "3021").add("num", String.valueOf(num))
                .add("start_date", "2031-03-" + String.format("%02d", day++)).add("date_step", "0")
                .add("hotel_id", "18").add("hotel_name", "H").add("address", "A").add("hall_id", "181")
                .add("hall_name", "B").add("contact", Accounts.PHONE);
        if (voucher) {
            // Asks for coupons on an amount of 999 per item, so two items ask about 1998.
            String coupons = post("service/selectCoupon", new FormBody.Builder().add("amount", String.valueOf(999 * num)));
            // The leading .* is greedy, so the id of the last "coupon":{"id":...} in the reply is
            // taken. If nothing matches, the whole reply text is sent as the coupon id.
            form.add("coupon_id", coupons.replaceFirst(".*\"coupon\":\\{\"id\":\"(\\d+)\".*", "$1"));
        }
        // The new order's id is cut from the reply by the same pattern on "detail".
        return post("service/createOrder", form).replaceFirst(".*\"detail\":\\{\"id\":\"(\\d+)\".*", "$1");
    }

    private static String post(String path, FormBody.Builder form) throws Exception {
        // The token comes from the stored login, so Accounts.login must already have run; the
        // @Before does this.
        Request request = new Request.Builder().url(server.rootUrl() + path + "?version=3").post(form.build())
                .header("Authorization", "Bearer " + UserLoginManager.getUserLoginInfo(RuntimeEnvironment.getApplication()).data.token).build();
        // A blocking call on the test thread, so the order exists before book returns.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    static ServicePayActivity openPay(String orderId) {
        ServicePayActivity pay = start(new Intent(RuntimeEnvironment.getApplication(), ServicePayActivity.class).putExtra("order_id", orderId));
        waitFor(() -> text(pay, R.id.tv_fact_price).length() > 0);
        return pay;
    }

    /** The list of the shown tab of that code ("1" unpaid ... "0" all). */
    static ListView page(OrderListActivity list, String signal) {
        // Only fragments that have a view are checked, so a tab not yet shown gives null and
        // callers keep waiting.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && signal.equals(f.getArguments().getString("signal"))) {
                return f.getView().findViewById(R.id.lv_service_install_pending_payment);
            }
        }
        return null;
    }

    /** The row of the order in the tab of that code, or null. */
    static View row(OrderListActivity list, String signal, String orderId) {
        ListView rows = page(list, signal);
        // A null list skips the loop and yields null, like an order that is not listed.
        for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
            if (orderId.equals(((InstallOrderListData.InstallOrderBean) rows.getAdapter().getItem(i)).id)) {
                // Asks the adapter for that order's row view, on which the tests read labels and
                // tap buttons.
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        return null;
    }

    /** The row of the order in the "all" tab. */
    static View row(OrderListActivity list, String orderId) {
        // The code "0" is the tab listing all orders.
        return row(list, "0", orderId);
    }

    /**
     * Expects the latest dialog to be a material dialog.
     */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void paymentAnswersUnpaid() throws Exception {
        String id = book();
        ServicePayActivity pay = openPay(id);
        assertEquals("￥999.00", text(pay, R.id.tv_fact_price));
        pay.findViewById(R.id.ll_weixin).performClick();
        // With no result set for the payment, paying fails, and the store still marks the order
        // unpaid ("0").
        pay.findViewById(R.id.tv_register).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", api().order(id).pay_status);
        assertFalse(pay.isFinishing());

        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.top_bar_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        waitFor(pay::isFinishing);
    }

    @Test
    public void payPageClosesWhenTheOrderExpires() throws Exception {
        ServiceOrderDetailEntity entity = new ServiceOrderDetailEntity();
        entity.id = book();
        // An order that has already expired makes the pay page show its toast and close without
        // user action.
        entity.end_time = "1";
        ServicePayActivity pay = start(new Intent(RuntimeEnvironment.getApplication(), ServicePayActivity.class).putExtra("entity", entity));
        waitFor(pay::isFinishing);
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPageReportsAReplyThatIsNotJson() throws Exception {
        String id = book();
        // The root URL is a static that other tests read, so it is put back in the finally block.
        String root = ConfigData.rootUrl;
        try {
            ConfigData.rootUrl = server.rootUrl() + "img/"; // img/service/orderDetail answers a PNG
            ServicePayActivity pay = start(new Intent(RuntimeEnvironment.getApplication(), ServicePayActivity.class).putExtra("order_id", id));
            waitFor(() -> pay.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
            // The price stays empty when the reply cannot be read.
            assertEquals("", text(pay, R.id.tv_fact_price));
        } finally {
            ConfigData.rootUrl = root;
        }
    }

    @Test
    public void paySuccessPageShowsItsOrder() {
        ServicePaySuccessActivity page = start(new Intent(RuntimeEnvironment.getApplication(), ServicePaySuccessActivity.class)
                .putExtra("order_no", "S1").putExtra("service_data", "2031-03-01"));
        assertEquals("S1", text(page, R.id.tv_order_no));
        assertEquals("2031-03-01", text(page, R.id.tv_service_data));
    }

    @Test
    public void testMadeSuccessShowsStatusAndSharesVouchers() throws Exception {
        String id = book();
        ServicePayActivity pay = openPay(id);
        // Makes the next payment answer "success" so that the pay page finishes and the store
        // marks the order paid.
        Pingpp.setNextResultForTest("success");
        pay.findViewById(R.id.tv_register).performClick();
        waitFor(pay::isFinishing);
        assertTrue(api().paid(id));
        // The status page is started from the intent that the pay page fired.
        ServicePayStatusActivity status = start(nextStarted(pay));
        settle(() -> text(status, R.id.tv_pay_statu).equals("支付成功"));
        TextView share = ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_voucher);
        assertEquals("恭喜获得3张代金劵可以分享", share.getText().toString());
        // The dialog's 800 ms guard and the share's 1 s guard read the clock one after the other: a
        // tap that falls across a millisecond is dropped, and the user taps again.
        waitFor(() -> {
            calmly(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_voucher).performClick());
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        // The share list offers two entries.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        // Confirming on a paid status leads to the detail of that same order.
        status.findViewById(R.id.tv_confirm).performClick();
        Intent detail = nextStarted(status);
        assertEquals(ServiceOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("service_order_id"));
    }

    @Test
    public void unpaidStatusLeadsToTheOrderList() throws Exception {
        String id = book();
        ServicePayStatusActivity status = start(new Intent(RuntimeEnvironment.getApplication(), ServicePayStatusActivity.class).putExtra("order_id", id));
        // For an unpaid order the status reads as failed, and confirming leads to the order list.
        settle(() -> text(status, R.id.tv_pay_statu).equals("支付失败"));
        status.findViewById(R.id.tv_confirm).performClick();
        assertEquals(OrderListActivity.class.getName(), nextStarted(status).getComponent().getClassName());
    }

    @Test
    public void listTabsHoldTheOrdersByState() throws Exception {
        String unpaid = book();
        OrderListActivity list = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        TabLayout tabs = list.findViewById(R.id.tab_order_info);
        assertEquals(4, tabs.getTabCount());
        assertEquals("待付款", tabs.getTabAt(0).getText().toString());
        ViewPager pager = list.findViewById(R.id.viewpager);
        // The tab codes in pager order: the first tab lists the unpaid order, the middle two list
        // orders 9002 and 9001 from the store, and the last tab lists every order, including the
        // new one.
        String[] signal = {"1", "2", "3", "0"};
        String[] expect = {unpaid, "9002", "9001", unpaid};
        for (int tab = 0; tab < 4; tab++) {
            pager.setCurrentItem(tab);
            final int t = tab;
            waitFor(() -> row(list, signal[t], expect[t]) != null);
        }
        // The order just booked is unpaid, so it must not appear in the tab coded "3".
        assertNull(row(list, "3", unpaid));
    }

    @Test
    public void cancelThenDeleteAnOrderFromItsRow() throws Exception {
        String id = book();
        OrderListActivity list = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor(() -> row(list, id) != null);
        TextView cancel = row(list, id).findViewById(R.id.tv_cancel_install_order);
        assertEquals("取消订单", cancel.getText().toString());
        calmly(cancel::performClick);
        confirm();
        // Cancelling sets the stored status to "3" and turns the row's button into a delete
        // button, which the second tap uses.
        waitFor(() -> "3".equals(api().order(id).status) && row(list, id) != null
                && "删除订单".equals(text(row(list, id), R.id.tv_cancel_install_order)));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        calmly(() -> row(list, id).findViewById(R.id.tv_cancel_install_order).performClick());
        confirm();
        waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> row(list, id) == null);
    }

    @Test
    public void cancellingTheOnlyUnpaidOrderEmptiesItsTab() throws Exception {
        // A new user has no other orders, so the unpaid tab holds only this one.
        Accounts.newUser();
        String id = book();
        OrderListActivity list = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        waitFor(() -> row(list, "1", id) != null);
        calmly(row(list, "1", id).findViewById(R.id.tv_cancel_install_order)::performClick);
        confirm();
        // After cancelling, the tab shows its empty view and its list empties.
        settle(() -> "3".equals(api().order(id).status) && page(list, "1") != null
                && ((View) page(list, "1").getParent()).findViewById(R.id.ll_no_service).getVisibility() == View.VISIBLE);
        settle(() -> page(list, "1").getChildCount() == 0);
        assertEquals(0, page(list, "1").getCount());
    }

    @Test
    public void rowButtonsFollowTheOrderState() throws Exception {
        String unpaid = book();
        String paid = book();
        // paid and finished move these orders on in the store before the list is opened.
        api().paid(paid);
        String finished = book();
        api().paid(finished);
        api().finished(finished);
        OrderListActivity list = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Waiting for the last booked order is taken as a sign that all three rows have loaded.
        waitFor(() -> row(list, finished) != null);
        View r = row(list, unpaid);
        // Unpaid rows show a pay button that opens payment for that order.
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_install_order_pay_order).getVisibility());
        View pay = r.findViewById(R.id.tv_install_order_pay_order);
        calmly(pay::performClick);
        assertEquals(unpaid, nextStarted(list).getStringExtra("order_id"));
        r = row(list, paid);
        // Paid rows hide the pay button, and their other button opens the order detail.
        assertEquals(View.GONE, r.findViewById(R.id.tv_install_order_pay_order).getVisibility());
        assertEquals("查看订单", text(r, R.id.tv_cancel_install_order));
        View button = r.findViewById(R.id.tv_cancel_install_order);
        calmly(button::performClick);
        assertEquals(ServiceOrderDetailActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        r = row(list, finished);
        // Finished rows offer a review, which opens the comment screen.
        assertEquals("去评价", text(r, R.id.tv_cancel_install_order));
        View evaluate = r.findViewById(R.id.tv_cancel_install_order);
        calmly(evaluate::performClick);
        assertEquals(CatWalkCommentCommitActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void unpaidOrderDetailCallsTheHotelAndCancels() throws Exception {
        // Two items with a voucher, so the price, voucher and real price lines each have a value
        // to compare with the stored order.
        String id = book(2, true);
        ServiceOrderDetailActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), ServiceOrderDetailActivity.class).putExtra("service_order_id", id));
        waitFor(() -> detail.findViewById(R.id.ll_service_detail).getVisibility() == View.VISIBLE);
        ServiceApi.Order order = api().order(id);
        assertEquals(order.amount + "元", text(detail, R.id.tv_service_price));
        assertEquals("-" + order.coupon_price + "元", text(detail, R.id.tv_service_voucher));
        assertEquals(order.real_amount + "元", text(detail, R.id.tv_service_real_price));
        // The voucher image stays hidden while the order is unpaid.
        assertEquals(View.GONE, detail.findViewById(R.id.img_service_voucher).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_service_pay_order).getVisibility());
        calmly(() -> detail.findViewById(R.id.tv_service_phone).performClick());
        confirm();
        Intent call = nextStarted(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The hotel number dialled is the contact phone that the booking sent.
        assertEquals("tel:" + Accounts.PHONE, call.getDataString());
        calmly(() -> detail.findViewById(R.id.tv_service_pay_order).performClick());
        assertEquals(id, nextStarted(detail).getStringExtra("order_id"));
        calmly(() -> detail.findViewById(R.id.tv_service_cancel_order).performClick());
        confirm();
        waitFor(detail::isFinishing);
        // Cancelling from the detail closes it with result code 8200 and sets the stored status to
        // "3".
        assertEquals(8200, Shadows.shadowOf(detail).getResultCode());
        assertEquals("3", api().order(id).status);
    }

    @Test
    public void rateAFinishedOrderFromItsDetail() throws Exception {
        String id = book();
        api().paid(id);
        api().finished(id);
        ServiceOrderDetailActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), ServiceOrderDetailActivity.class).putExtra("service_order_id", id));
        // A finished order shows its status block and the voucher image.
        waitFor(() -> detail.findViewById(R.id.ll_status).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_service_voucher).getVisibility());
        TextView evaluate = detail.findViewById(R.id.tv_service_cancel_order);
        assertEquals("去评价", evaluate.getText().toString());
        detail.findViewById(R.id.img_service_voucher).performClick();
        assertEquals("恭喜获得3张代金劵可以分享", text(ShadowDialog.getLatestDialog(), R.id.tv_get_voucher));
        calmly(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel_share_vouchers).performClick());
        calmly(evaluate::performClick);
        Intent toComment = nextStarted(detail);
        CatWalkCommentCommitActivity comment = start(toComment);
        comment.findViewById(R.id.tv_submit).performClick();
        // An empty comment is refused with a toast.
        assertEquals("发表的评论内容不能为空哦", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.et_publish_comment)).setText("布置得很漂亮");
        comment.findViewById(R.id.tv_submit).performClick();
        waitFor(comment::isFinishing);
        // A saved comment sets is_comment to "1" on the stored order.
        assertEquals("1", api().order(id).is_comment);
        deliver(detail, toComment, comment);
        // Once the comment's answer reaches the detail page, it returns the code that leads back
        // to the service order list.
        assertEquals(IntentCode.SERVICE_DETIAL_TO_SERVICE_ORDER_LIST, Shadows.shadowOf(detail).getResultCode());
    }
}
