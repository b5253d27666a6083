/*
 * Exercises the service booking screens against the test server's store. openForm reaches the
 * booking form through the service detail page. pickHotel, pickDate and tapSlot then fill its
 * parts: each starts a picker from the intent the form fired, acts on it and hands the picker's
 * answer back with deliver. The booking tests chain these helpers, so pickHotel and pickDate need
 * a form that openForm has already opened. Other tests host the service fragment in a bare Host
 * screen to check its grid, banner and ad-free case, and walk hand-typed hotels, whole-venue
 * packages and the form's checks before submit.
 */
package com.peltebex.shop.haloservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.peltebex.library.base.BaseFragmentActivity;
import cn.peltebex.library.special.view.flowtag.FlowTagLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peltebex.shop.R;
import com.peltebex.shop.good.fragment.PropertyFragment;
import com.peltebex.shop.haloservice.adapter.GVServiceDayAdapter;
import com.peltebex.shop.haloservice.bean.HotelInfoData;
import com.peltebex.shop.haloservice.bean.ServiceOrderDetailEntity;
import com.peltebex.shop.haloservice.bean.VoucherListData;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ServiceApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServiceBookingTest extends ShopTest {

    /**
     * Every test here acts as a logged-in user, so login runs before each one.
     */
    @Before
    public void logIn() {
        Accounts.login();
    }

    /** A plain screen of the app's kind to hold the fragment that no screen attaches. */
    public static class Host extends BaseFragmentActivity {
        @Override
        public void setView(Bundle savedInstanceState) {
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }
    }

    /** The booking form, reached from the service page as the app reaches it. */
    static AppointmentServiceActivity openForm(String serviceId) {
        // Starts the detail page with the id the form will book; waiting for a service name shows
        // its data arrived before the appointment button is tapped.
        ServiceDetailActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class)
                .putExtra("service_id", serviceId).putExtra("title", "服务"));
        waitFor(() -> text(detail, R.id.tv_service_name).length() > 0);
        detail.findViewById(R.id.tv_appointment).performClick();
        // The form is started from the very intent the detail page fired, so it gets the extras
        // that page put in it.
        return start(nextStarted(detail));
    }

    /** Searches the hotel, picks the first found and its first hall. */
    static void pickHotel(AppointmentServiceActivity form, String query) {
        // A null hall name means the first hall the hotel lists is picked.
        pickHotel(form, query, null);
    }

    /** As above, but with a hall name typed in, for a hotel that lists none, when one is given. */
    static void pickHotel(AppointmentServiceActivity form, String query, String typedHall) {
        form.findViewById(R.id.ll_choose_hotel).performClick();
        // Kept so the same intent can be passed to deliver at the end, pairing the search screen's
        // answer with the request that opened it.
        Intent toSearch = nextStarted(form);
        SearchHotelActivity search = start(toSearch);
        ((EditText) search.findViewById(R.id.et_search_hotel)).setText(query);
        ListView results = search.findViewById(R.id.lv_hotel_info);
        // Results come in only after the query is typed, so the test waits for at least one.
        waitFor(() -> results.getAdapter().getCount() > 0);
        calmly(() -> results.performItemClick(null, 0, 0));
        // The hall picker may be started only after the tap has been handled, so the test waits
        // for a started screen before taking it.
        settle(() -> Shadows.shadowOf(search).peekNextStartedActivity() != null);
        Intent toHall = nextStarted(search);
        ChooseBanquetHallActivity hall = start(toHall);
        ListView halls = hall.findViewById(R.id.lv_choose_banquet);
        if (typedHall == null) {
            waitFor(() -> halls.getAdapter().getCount() > 0);
            calmly(() -> halls.performItemClick(null, 0, 0));
        } else {
            // A hotel with no halls announces it with the has_no_banquet_data toast; the name is
            // typed only after that toast appears.
            waitFor(() -> hall.getString(R.string.has_no_banquet_data).equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) hall.findViewById(R.id.et_banquet_name)).setText(typedHall);
        }
        hall.findViewById(R.id.tv_confirm).performClick();
        // Answers go back innermost first: the hall picker's answer reaches the search screen, and
        // then the search screen's answer reaches the form, the order in which the screens close.
        deliver(search, toHall, hall);
        deliver(form, toSearch, search);
    }

    /** Taps the first slot of the timetable that is bookable and, as asked, full or free. */
    static void tapSlot(AppointmentDateActivity date, char full) {
        // Each grid cell holds two slots, an upper and a lower one, and the adapter's items are
        // indexed by slot. That is why the loop runs to twice the cell count and maps slot i to
        // cell i / 2 and half i % 2; slot 5, for example, is the lower half of cell 2.
        GridView days = date.findViewById(R.id.gv_service_date);
        waitFor(() -> days.getAdapter().getCount() > 0);
        // Only the first two month tabs are tried, each tap reloading the grid's adapter before it
        // is read.
        for (int month = 0; month < 2; month++) {
            ((AdapterView<?>) date.findViewById(R.id.hlv_service_mouth)).performItemClick(null, month, month);
            GVServiceDayAdapter adapter = (GVServiceDayAdapter) days.getAdapter();
            for (int i = 0; i < adapter.getCount() * 2; i++) {
                String slot = (String) adapter.getItem(i);
                // In a slot string, character 3 is compared with the wanted full flag ('1' full,
                // '0' free) and character 4 must be '1' for the slot to be bookable.
                if (slot.charAt(3) == full && slot.charAt(4) == '1') {
                    adapter.getView(i / 2, null, days).findViewById(i % 2 == 0 ? R.id.rl_up_date : R.id.rl_down_date).performClick();
                    return;
                }
            }
        }
        // Reached when neither month has a matching slot.
        throw new AssertionError("no such slot");
    }

    /**
     * Books the first free, bookable slot, confirms it and hands the date back to the form.
     */
    static void pickDate(AppointmentServiceActivity form) {
        form.findViewById(R.id.ll_choose_date).performClick();
        Intent toDate = nextStarted(form);
        AppointmentDateActivity date = start(toDate);
        tapSlot(date, '0');
        date.findViewById(R.id.tv_appointment).performClick();
        deliver(form, toDate, date);
    }

    /**
     * The latest popup the app created, which may be an old one, so callers also check isShowing.
     */
    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Service 301 sits at grid position 1 and banner page 1, so both of these open it. Grid
     * position 3 starts nothing, banner page 0 opens a web page, and the order icon opens the
     * order list.
     */
    @Test
    public void browseServicesAndOpenOne() {
        Host host = open(Host.class);
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PropertyFragment()).commitNow();
        GridView grid = host.findViewById(R.id.ngv_service_detail);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        calmly(() -> grid.performItemClick(null, 1, 1));
        // The grid is tapped through calmly, and its started screen is taken at once to check the
        // service id.
        assertEquals("301", nextStarted(host).getStringExtra("service_id"));
        calmly(() -> grid.performItemClick(null, 3, 3));
        assertNull(Shadows.shadowOf(host).peekNextStartedActivity());

        ViewPager pages = (ViewPager) ((ConvenientBanner) host.findViewById(R.id.convenientBanner)).getChildAt(0);
        pages.getChildAt(1).performClick();
        assertEquals("301", nextStarted(host).getStringExtra("service_id"));
        pages.getChildAt(0).performClick();
        assertTrue(nextStarted(host).getComponent().getClassName().endsWith("WebViewWebsiteActivity"));
        host.findViewById(R.id.iv_order).performClick();
        assertEquals(OrderListActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    /**
     * Empties the store's ads to check that the service grid still fills and that the no-picture
     * toast is shown.
     */
    @Test
    public void servicesAreListedWhenThereIsNoAdvert() {
        ServiceApi api = ServiceApi.of(server.store());
        List<Map<String, Object>> ads = api.ads;
        synchronized (server.store()) {
            // Swapped under the store's lock; the old list is put back in the finally block so
            // later tests still see the ads.
            api.ads = new ArrayList<>();
        }
        try {
            Host host = open(Host.class);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PropertyFragment()).commitNow();
            GridView grid = host.findViewById(R.id.ngv_service_detail);
            waitFor(() -> grid.getAdapter().getCount() == 4);
            assertEquals("你还没有图片", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (server.store()) {
                api.ads = ads;
            }
        }
    }

    /**
     * This hotel lists no hall, so the typed hall name is joined to the hotel name as
     * "hotel-hall".
     */
    @Test
    public void aHotelThatListsNoHallTakesATypedHallName() {
        AppointmentServiceActivity form = openForm("301");
        pickHotel(form, "喜宴楼", "二号厅");
        assertEquals("喜宴楼-二号厅", text(form, R.id.tv_choose_hotel));
    }

    /**
     * Books service 301 with a hotel, a free date, the second tag of spec row 2 and one added
     * item, which the form sums up as 3 groups. It checks that the stored order has the full
     * amount and that the real amount is the amount less the chosen voucher.
     */
    @Test
    public void bookingWithHotelDateSpecAndVoucherMakesAnOrderOfTheRightAmount() {
        AppointmentServiceActivity form = openForm("301");
        pickHotel(form, "喜来登");
        assertEquals("喜来登大酒店-中餐厅", text(form, R.id.tv_choose_hotel));
        pickDate(form);

        Intent toChoose;
        form.findViewById(R.id.ll_choose_info).performClick();
        ServiceChooseActivity choose = start(toChoose = nextStarted(form));
        ListView specs = choose.findViewById(R.id.lv_service_choose);
        // A row view built by the adapter is enough to reach its tag layout and tap a tag.
        View scale = specs.getAdapter().getView(2, null, specs);
        ((FlowTagLayout) scale.findViewById(R.id.ftl_choose)).getChildAt(1).performClick();
        choose.findViewById(R.id.tv_selector_add).performClick();
        // The price shown after the spec and count change; the same figure must come back in the
        // pay popup and as the order amount.
        assertEquals("￥13798.50", text(choose, R.id.tv_service_price));
        choose.findViewById(R.id.tv_submit).performClick();
        deliver(form, toChoose, choose);
        assertEquals("暖光/豪华/3组", text(form, R.id.tv_choose_info));
        // The voucher label is filled only after the form asks the server about vouchers, so the
        // test waits for it.
        waitFor(() -> text(form, R.id.tv_choose_vouchers).startsWith("使用"));

        form.findViewById(R.id.ll_choose_vouchers).performClick();
        // Tapping the voucher row may start its screen only after a server reply, so the test
        // waits for a started screen.
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        Intent toVoucher = nextStarted(form);
        ChooseVoucherActivity vouchers = start(toVoucher);
        ListView list = vouchers.findViewById(R.id.lv_voucher);
        int last = 0;
        // Index 0 is always a candidate; the walk moves on while the next entry's status is "1",
        // so it stops at the last entry of that leading run. For statuses 1, 1, 0 it picks index
        // 1, and for 0, 1 it stays at index 0.
        while (last + 1 < list.getAdapter().getCount() && "1".equals(((VoucherListData) list.getAdapter().getItem(last + 1)).status)) {
            last++;
        }
        String price = ((VoucherListData) list.getAdapter().getItem(last)).price;
        list.performItemClick(null, last, last);
        deliver(form, toVoucher, vouchers);
        assertEquals("使用" + price + "元代金券", text(form, R.id.tv_choose_vouchers));

        form.findViewById(R.id.tv_pay_detail).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        // The pay popup shows the amount before the voucher is taken off.
        assertEquals("￥13798.50", text(popup().getContentView(), R.id.tv_pop_price));
        popup().getContentView().findViewById(R.id.iv_close).performClick();

        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        Intent pay = nextStarted(form);
        assertEquals(ServicePayActivity.class.getName(), pay.getComponent().getClassName());
        ServiceApi.Order order = ServiceApi.of(server.store()).order(((ServiceOrderDetailEntity) pay.getSerializableExtra("entity")).id);
        assertEquals("13798.50", order.amount);
        // Computed with BigDecimal so the decimal text matches exactly: with a 100 voucher,
        // 13798.50 less 100 gives "13698.50".
        assertEquals(new BigDecimal("13798.50").subtract(new BigDecimal(price)).toPlainString(), order.real_amount);
        // Submitting leaves the form as well as opening the pay screen.
        assertTrue(form.isFinishing());
    }

    /**
     * The second tags of spec rows 1 and 2 form a combination with no matching item, and both the
     * detail popup and submit must refuse it with the same toast.
     */
    @Test
    public void specCombinationWithoutSkuIsRefusedOnDetailAndSubmit() {
        AppointmentServiceActivity form = openForm("301");
        form.findViewById(R.id.ll_choose_info).performClick();
        ServiceChooseActivity choose = start(nextStarted(form));
        ListView specs = choose.findViewById(R.id.lv_service_choose);
        ((FlowTagLayout) specs.getAdapter().getView(1, null, specs).findViewById(R.id.ftl_choose)).getChildAt(1).performClick();
        ((FlowTagLayout) specs.getAdapter().getView(2, null, specs).findViewById(R.id.ftl_choose)).getChildAt(1).performClick();
        // Clears earlier toasts so that the assertion after it can only see the toast from this
        // tap.
        ShadowToast.reset();
        choose.findViewById(R.id.tv_show_detail).performClick();
        assertEquals("未找到该型号", ShadowToast.getTextOfLatestToast());
        assertTrue(popup() == null || !popup().isShowing());
        ShadowToast.reset();
        choose.findViewById(R.id.tv_submit).performClick();
        assertEquals("未找到该型号", ShadowToast.getTextOfLatestToast());
        // A refused submit keeps the chooser open.
        assertFalse(choose.isFinishing());
    }

    /**
     * Checks that a hotel entered by hand needs a hall name, comes back to the form as hotel-hall
     * together with its address, and then shows up in the search history the next time the search
     * screen opens.
     */
    @Test
    public void hotelTypedInByHandIsBookedAndRemembered() {
        AppointmentServiceActivity form = openForm("302");
        form.findViewById(R.id.ll_choose_hotel).performClick();
        Intent toSearch = nextStarted(form);
        SearchHotelActivity search = start(toSearch);
        ((EditText) search.findViewById(R.id.et_search_hotel)).setText("滨海花园酒店");
        // An unknown name shows the "no such hotel" row, whose write-now link opens the add screen
        // with that name filled in.
        waitFor(() -> search.findViewById(R.id.rl_has_no_that_hotel).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.tv_write_now).performClick();
        Intent toNew = nextStarted(search);
        AddNewHotelInfoActivity add = start(toNew);
        assertEquals("滨海花园酒店", text(add, R.id.et_new_hotel_name));
        add.findViewById(R.id.tv_submit_now).performClick();
        assertEquals("宴会厅名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_new_hotel_banquet_name)).setText("一号厅");
        ((EditText) add.findViewById(R.id.et_new_hotel_address)).setText("宝安区海滨大道1号");
        add.findViewById(R.id.tv_submit_now).performClick();
        // The add screen closes once its save has been handled, and only then are the answers
        // passed back down the chain.
        settle(add::isFinishing);
        deliver(search, toNew, add);
        deliver(form, toSearch, search);
        assertEquals("滨海花园酒店-一号厅", text(form, R.id.tv_choose_hotel));
        assertEquals("宝安区海滨大道1号", text(form, R.id.et_hotel_address));

        form.findViewById(R.id.ll_choose_hotel).performClick();
        SearchHotelActivity again = start(nextStarted(form));
        ListView history = again.findViewById(R.id.lv_hotel_search_record);
        boolean found = false;
        // Each history entry is checked, since the new hotel need not come first.
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            found |= "滨海花园酒店".equals(((HotelInfoData.HotelBean) history.getAdapter().getItem(i)).name);
        }
        assertTrue(found);
    }

    /**
     * Package 296 opens the whole-venue chooser. Its first page is priced at 4000.00 and its
     * second at 3300.00, and tapping the first item of the second page raises the price to
     * 4500.00. The popup shows the same total without decimals.
     */
    @Test
    public void wholeVenuePackageIsPricedAndBooked() {
        AppointmentServiceActivity form = openForm("296");
        form.findViewById(R.id.ll_choose_info).performClick();
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        Intent toWhole = nextStarted(form);
        ServiceChooseWholeActivity whole = start(toWhole);
        assertEquals("￥4000.00", text(whole, R.id.tv_service_price));
        ((ViewPager) whole.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("￥3300.00", text(whole, R.id.tv_service_price));
        // The second fragment of the chooser's pager holds the list of the second page.
        ListView items = whole.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.nlv_choose2);
        items.getAdapter().getView(0, null, items).findViewById(R.id.ll_canclick).performClick();
        assertEquals("￥4500.00", text(whole, R.id.tv_service_price));
        whole.findViewById(R.id.tv_show_detail).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        assertEquals("￥4500", text(popup().getContentView(), R.id.tv_whole_service_total_price));
        // Tapping the popup's background closes it before submit.
        popup().getContentView().findViewById(R.id.pop_bg).performClick();
        whole.findViewById(R.id.tv_submit).performClick();
        deliver(form, toWhole, whole);
        assertEquals("精致仿真套餐", text(form, R.id.tv_choose_info));
        // Waits until the voucher label has changed from its default prompt, which means the form
        // has fetched vouchers for the new amount.
        waitFor(() -> !text(form, R.id.tv_choose_vouchers).equals("请选择代金券"));

        pickDate(form);
        pickHotel(form, "希尔顿");
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
        ServiceOrderDetailEntity entity = (ServiceOrderDetailEntity) nextStarted(form).getSerializableExtra("entity");
        assertEquals("4500.00", entity.amount);
        assertTrue(entity.spec.startsWith("精致仿真套餐"));
    }

    /**
     * Submit reports the first missing part in a fixed order: spec, date, hotel, empty phone,
     * malformed phone. Vouchers cannot be opened before a spec is chosen, and at the end no next
     * screen has been started.
     */
    @Test
    public void bookingFormChecksEachPartBeforeSubmit() {
        AppointmentServiceActivity form = openForm("302");
        form.findViewById(R.id.ll_choose_vouchers).performClick();
        assertEquals("请先选择道具信息", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择道具信息", ShadowToast.getTextOfLatestToast());

        Intent toChoose;
        form.findViewById(R.id.ll_choose_info).performClick();
        ServiceChooseActivity choose = start(toChoose = nextStarted(form));
        // The spec chooser is submitted with its default picks, which is enough to pass the spec
        // check.
        choose.findViewById(R.id.tv_submit).performClick();
        deliver(form, toChoose, choose);
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择搭建日期", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.ll_choose_date).performClick();
        AppointmentDateActivity date = start(nextStarted(form));
        waitFor(() -> ((GridView) date.findViewById(R.id.gv_service_date)).getAdapter().getCount() > 0);
        // Confirming with no slot tapped gives the same toast as a missing date.
        date.findViewById(R.id.tv_appointment).performClick();
        assertEquals("请选择搭建日期", ShadowToast.getTextOfLatestToast());
        // A full slot is refused on tap.
        tapSlot(date, '1');
        assertEquals("已约满，不能预约", ShadowToast.getTextOfLatestToast());

        pickDate(form);
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择酒店", ShadowToast.getTextOfLatestToast());
        pickHotel(form, "喜来登");
        EditText phone = form.findViewById(R.id.et_phone_number);
        // The phone field starts with the logged-in account's number.
        assertEquals(Accounts.PHONE, phone.getText().toString());
        phone.setText("");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请查看你输入的手机号是否正确", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(form).peekNextStartedActivity());
    }
}
