/*
 * Exercises the "my" hub and the screens it leads to: counts and badges, navigation rows, cache
 * clearing, balance and records, feedback, cases with their upgrade and notice dialogs, and
 * vouchers. Most tests create a new user and set fields on that User or through MyApi, open a
 * screen, then wait until server data appears before asserting. Afterwards they read the server
 * side back through my().of(u) to see what the app changed. List rows are checked either by
 * building a detached view from the adapter or through the list's laid-out children; small helpers
 * find a badge, a case tab's list and the order of case ids.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingActivity;
import com.peltebex.shop.R;
import com.peltebex.shop.my.fragment.MySeniorCaseFragment;
import com.peltebex.shop.my.fragment.MySpecialCaseFragment;
import com.peltebex.shop.pictureview.ImagePagerActivity;
import com.peltebex.shop.testing.ShopTest;
import com.peltebex.shop.testing.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;

import shopserver.MyApi;
import shopserver.OrderApi;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyTest extends ShopTest {
    /**
     * Builds a MyApi over the shared server store on every call, so tests read the store's state
     * at the moment of the call.
     */
    private static MyApi my() {
        return MyApi.of(server.store());
    }

    /** The badge the hub puts on an order icon. */
    private static TextView badge(Activity a, int icon) {
        // The badge is taken as the second child of the icon's parent, so this relies on the
        // layout placing it right after the icon in the same group; reordering that group breaks
        // the cast or reads the wrong view.
        return (TextView) ((ViewGroup) a.findViewById(icon).getParent()).getChildAt(1);
    }

    @Test
    public void hubCountsMatchTheServer() {
        User u = Accounts.newUser();
        // A frozen balance of 12.5 must be shown as ￥12.50, so the hub formats it to two decimals.
        u.balanceFreeze = new BigDecimal("12.5");
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity a = c.get();
        waitFor(() -> text(a, R.id.tv_account_freeze).length() > 0);
        assertEquals("冻结余额￥12.50", text(a, R.id.tv_account_freeze));
        // The new user is expected to have one case, shown as "1" followed by the
        // update_case_count string.
        assertEquals("1" + a.getString(R.string.update_case_count), text(a, R.id.tv_case_count));
        assertEquals(View.GONE, badge(a, R.id.iv_pendingpay).getVisibility());
        // Orders are seeded only after the first check so the pending-pay badge is first seen
        // hidden.
        OrderApi.of(server.store()).seedFor(u);
        // Pausing and resuming the controller makes the hub load again; the badges then read 1 to
        // pay, 2 to send and 1 to receive.
        c.pause().resume();
        waitFor(() -> badge(a, R.id.iv_pendingpay).getVisibility() == View.VISIBLE);
        assertEquals("1", badge(a, R.id.iv_pendingpay).getText().toString());
        assertEquals("2", badge(a, R.id.iv_pendingsend).getText().toString());
        assertEquals("1", badge(a, R.id.iv_pendingget).getText().toString());
    }

    @Test
    public void hubRowsOpenTheirScreens() {
        User u = Accounts.newUser();
        MyActivity a = open(MyActivity.class);
        assertEquals(u.username, text(a, R.id.tv_my_name));
        // Rows and screens are paired by index, so a new row needs its screen name at the same
        // position in the array below.
        int[] rows = {R.id.ll_my_payment, R.id.ll_my_sendgoods, R.id.ll_my_goods, R.id.rl_my_order, R.id.rl_my_case,
                R.id.rl_my_collect, R.id.rl_my_vouchers, R.id.rl_my_profile, R.id.rl_my_account,
                R.id.rl_my_about_us, R.id.rl_my_feedback, R.id.rl_my_agreement};
        String[] screens = {"PendingPaymentOrderActivity", "PendingSendOrderActivity", "PendingGetOrderActivity",
                "MyOrderActivity", "MyCaseActivity", "MyCollectionActivity", "MyVoucherActivity", "MyProfileActivity",
                "MyAccountActivity", "AboutUsActivity", "FeedbackActivity", "AgreementActivity"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // The leading dot in endsWith matches the simple class name only, whatever package the
            // screen is in.
            assertTrue(nextStarted(a).getComponent().getClassName().endsWith("." + screens[i]));
        }
        // The service row opens an IM chat with contact shop_service, and the message row opens
        // the system app-details settings for the app's own package.
        a.findViewById(R.id.rl_my_service).performClick();
        Intent chat = nextStarted(a);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("shop_service", chat.getStringExtra("yw_contact_id"));
        a.findViewById(R.id.rl_my_msg).performClick();
        Intent settings = nextStarted(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.peltebex.shop", settings.getDataString());
    }

    @Test
    public void aboutAndAgreementShowTheirText() {
        ArrayList<View> about = new ArrayList<>(), agreement = new ArrayList<>();
        // Each screen must hold exactly one view whose text contains its title, searched over the
        // whole decor view.
        open(AboutUsActivity.class).getWindow().getDecorView().findViewsWithText(about, "关于我们", View.FIND_VIEWS_WITH_TEXT);
        open(AgreementActivity.class).getWindow().getDecorView().findViewsWithText(agreement, "用户协议", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, about.size());
        assertEquals(1, agreement.size());
    }

    @Test
    public void clearCacheSaysDone() {
        Accounts.newUser();
        MyActivity a = open(MyActivity.class);
        // Its own 3 s guard reads the real clock just after the base's guard set it: a tap that
        // falls across a millisecond is dropped, and the user taps again.
        waitFor(() -> {
            calmly(a.findViewById(R.id.rl_my_clear)::performClick);
            return "清理完成".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void accountShowsBalanceAndRecords() {
        User u = Accounts.newUser();
        u.balance = new BigDecimal("250.00");
        u.balanceFreeze = new BigDecimal("30");
        // One record is added, so the records list below expects exactly one row whose note and
        // signed amount match it as stored.
        my().record(u, "账户充值", "+250.00");
        MyAccountActivity a = open(MyAccountActivity.class);
        waitFor(() -> text(a, R.id.can_use_balance).length() > 0);
        // A balance of 250.00 shows as ￥250.00 and a frozen 30 as ￥30.00, so both amounts are
        // formatted to two decimals.
        assertEquals("￥250.00", text(a, R.id.can_use_balance));
        assertEquals("￥30.00", text(a, R.id.no_use_balance));
        a.findViewById(R.id.btn_record_n).performClick();
        ConsumeRecordActivity r = follow(a, ConsumeRecordActivity.class);
        ListView list = (ListView) r.findViewById(R.id.lv_record);
        // The count is awaited because records arrive after the screen opens; the row is then
        // built from the adapter with a null convertView.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("账户充值", text(row, R.id.tv_record_note));
        assertEquals("+250.00", text(row, R.id.tv_record_amount));
    }

    @Test
    public void noRecordsShowsThePlaceholder() {
        Accounts.newUser();
        ConsumeRecordActivity r = open(ConsumeRecordActivity.class);
        // A user with no records must get the ll_list_nodata placeholder.
        waitFor(() -> r.findViewById(R.id.ll_list_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedbackIsSent() {
        User u = Accounts.newUser();
        FeedbackActivity a = open(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.et_my_feedback)).setText("希望增加更多款式");
        a.findViewById(R.id.tv_my_commit).performClick();
        waitFor(a::isFinishing);
        // The store keeps feedback as a list, so one submission prints as a one-element list
        // holding the text unchanged.
        assertEquals("[希望增加更多款式]", my().of(u).feedback.toString());
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankFeedbackIsRefused() {
        User u = Accounts.newUser();
        FeedbackActivity a = open(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.et_my_feedback)).setText("  ");
        a.findViewById(R.id.tv_my_commit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(my().of(u).feedback.isEmpty());
    }

    /** The list of the case tab's fragment (0 专业款, 1 高级款) once the tabs are built. */
    private static ListView listOf(MyCaseActivity a, int tab) {
        // Only tab 0 maps to the special fragment; any other number gives the senior one.
        Class<?> c = tab == 0 ? MySpecialCaseFragment.class : MySeniorCaseFragment.class;
        // The one-slot array lets the lambda hand the fragment out; a fragment counts only once
        // its view exists, since the ListView is taken from that view, and when several match the
        // last one found wins.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (c.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (ListView) found[0].getView().findViewById(R.id.listview);
    }

    /**
     * Returns the "id" values in list order, for example "[91, 93]", so a comparison checks both
     * which cases are present and their order.
     */
    private static String ids(java.util.List<java.util.Map<String, Object>> cases) {
        ArrayList<Object> ids = new ArrayList<>();
        for (java.util.Map<String, Object> c : cases) {
            ids.add(c.get("id"));
        }
        return ids.toString();
    }

    @Test
    public void balanceUpgradeLowersTheBalanceAndMovesTheCase() {
        User u = Accounts.newUser();
        u.balance = new BigDecimal("150.00");
        MyCaseActivity a = open(MyCaseActivity.class);
        ListView special = listOf(a, 0);
        waitFor(() -> special.getAdapter().getCount() == 2);
        // The first laid-out child is used, so the click goes through the row the list actually
        // shows.
        View row = special.getChildAt(0);
        assertEquals("升级", text(row, R.id.tv_update));
        row.findViewById(R.id.tv_update).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.tv_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog shows a balance of 150.00 as ￥(150.0); tapping that text pays from the
        // balance.
        assertEquals("账户余额￥(150.0)", text(pay, R.id.tv_my_count));
        pay.findViewById(R.id.tv_my_count).performClick();
        // The balance falls from 150 to 50 and the tab switches to position 1; the clicked case 91
        // leaves nd3, leaving [92], and joins d3 ahead of 93, while the newest record reads
        // -100.00.
        waitFor(() -> u.balance.intValue() == 50 && ((TabLayout) a.findViewById(R.id.tab_info)).getSelectedTabPosition() == 1);
        assertEquals("[92]", ids(my().of(u).nd3));
        assertEquals("[91, 93]", ids(my().of(u).d3));
        assertEquals("-100.00", my().of(u).records.get(0).get("amount"));
    }

    @Test
    public void onlineUpgradeAnswersUnpaid() {
        User u = Accounts.newUser();
        u.balance = new BigDecimal("50.00");
        MyCaseActivity a = open(MyCaseActivity.class);
        ListView special = listOf(a, 0);
        // getChildCount is awaited here because the click goes to a laid-out child.
        waitFor(() -> special.getChildCount() == 2);
        special.getChildAt(0).findViewById(R.id.tv_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // With a balance of 50 the balance payment option is hidden in the pay dialog.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_my_count).getVisibility());
        pay.findViewById(R.id.tv_wei).performClick();
        // The online payment ends with the 支付失败 toast, leaving the balance at 50.00 and both cases
        // 91 and 92 still in nd3.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50.00", u.balance.toPlainString());
        assertEquals("[91, 92]", ids(my().of(u).nd3));
    }

    @Test
    public void caseInProductionShowsTheNotice() {
        Accounts.newUser();
        MyCaseActivity a = open(MyCaseActivity.class);
        ListView special = listOf(a, 0);
        waitFor(() -> special.getChildCount() == 2);
        // The second special case reads 制作中 on its button, and tapping it opens a notice with the
        // case title in 《》 followed by the dialog_text3 string.
        assertEquals("制作中", text(special.getChildAt(1), R.id.tv_update));
        special.getChildAt(1).findViewById(R.id.tv_update).performClick();
        String notice = text(ShadowDialog.getLatestDialog(), R.id.tv_content);
        assertEquals("《复古胶片》" + a.getString(R.string.dialog_text3), notice);
    }

    @Test
    public void seniorCaseOpensTheImagePager() {
        Accounts.newUser();
        MyCaseActivity a = open(MyCaseActivity.class);
        ListView senior = listOf(a, 1);
        waitFor(() -> senior.getAdapter().getCount() == 1);
        // A freshly built row with position 0 and id 0 is enough to fire the list's item click.
        senior.performItemClick(senior.getAdapter().getView(0, null, senior), 0, 0);
        ImagePagerActivity pager = follow(a, ImagePagerActivity.class);
        // The pager receives server.imageUrl("case_93") as the first image_urls entry and shows a
        // single page.
        assertEquals(server.imageUrl("case_93"), pager.getIntent().getStringArrayListExtra("image_urls").get(0));
        assertEquals(1, ((ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0))
                .getAdapter().getCount());
    }

    @Test
    public void vouchersCurrentHistoryAndRules() {
        Accounts.newUser();
        MyVoucherActivity a = open(MyVoucherActivity.class);
        waitFor(() -> text(a, R.id.tv_voucher_number).equals("1"));
        ListView current = (ListView) a.findViewById(R.id.lv_my_voucher);
        // With one voucher, position 0 holds the voucher showing ·满500元可用 and position 1 is the
        // row that links to history.
        assertEquals("·满500元可用", text(current.getAdapter().getView(0, null, current), R.id.tv_voucher_limit_price));
        current.getAdapter().getView(1, null, current).findViewById(R.id.tv_see_history_voucher).performClick();
        MyVoucherHistoryActivity h = follow(a, MyVoucherHistoryActivity.class);
        ListView history = (ListView) h.findViewById(R.id.lv_my_history_voucher);
        waitFor(() -> history.getAdapter().getCount() == 2);
        // Of the two history vouchers, the second must show the iv_signal mark.
        assertEquals(View.VISIBLE, history.getAdapter().getView(1, null, history).findViewById(R.id.iv_signal).getVisibility());
        a.findViewById(R.id.tv_voucher_explain).performClick();
        VoucherExplainActivity e = follow(a, VoucherExplainActivity.class);
        ListView rules = (ListView) e.findViewById(R.id.lv_my_coupon);
        // The rules screen lists three question rows, the first being 什么是代金券？
        waitFor(() -> rules.getAdapter().getCount() == 3);
        assertEquals("什么是代金券？", text(rules.getAdapter().getView(0, null, rules), R.id.tv_coupon_question));
    }

    @Test
    public void noVouchersShowsTheEmptyStateWithHistory() {
        User u = Accounts.newUser();
        // Clearing the user's vouchers in the store before the screen opens leads to the empty
        // state, where the history link stays visible and the list is hidden.
        my().of(u).vouchers.clear();
        MyVoucherActivity a = open(MyVoucherActivity.class);
        waitFor(() -> a.findViewById(R.id.ll_no_service).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_see_history_voucher).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lv_my_voucher).getVisibility());
    }
}
