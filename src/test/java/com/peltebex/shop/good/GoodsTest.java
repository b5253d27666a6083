/*
 * Drives the goods detail activity under Robolectric against a test shop server. Each test creates
 * a user through Accounts and opens the detail page for a good id. It then clicks through to the
 * spec dialog, cart, collection list, sold-region screens, video players, share board or chat. The
 * helpers detail, choose and tag block with waitFor until the server's answer has reached a view,
 * so the assertions after them read loaded data. Tests that change the shared server store, such
 * as removing a SKU or leaving a limited good in a cart, lock on server.store() and undo the
 * change in a finally block.
 */
package com.peltebex.shop.good;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ChattingActivity;
import com.peltebex.shop.R;
import com.peltebex.shop.address.ProtectAddressDistrictActivity;
import com.peltebex.shop.address.ProtectAddressDistrictListActivity;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.view.VRPlayer.VideoPlayerActivity;
import com.peltebex.shop.my.MyCollectionActivity;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.MyVideoPlayer;
import shopserver.CartApi;
import shopserver.GoodsApi;
import shopserver.User;

import static com.peltebex.shop.good.HomeTest.badge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail page and all it opens. */
public class GoodsTest extends ShopTest {
    /** The detail page of a good, once its detail has arrived. */
    private static ShopDescriptionActivity detail(String id) {
        // Only the id is filled in, so the title, images and notes asserted later can only have
        // come from the server.
        GoodData good = new GoodData();
        good.id = id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDescriptionActivity.class)
                .putExtra("good_data", good);
        ShopDescriptionActivity a = start(intent);
        // The cart button turning visible is taken as the sign that the detail response has been
        // applied; returning earlier would let callers read empty views.
        waitFor(() -> a.findViewById(R.id.scl_shop_cart1).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Opens the spec dialog with the add (or buy) button and waits for the first SKU's status. */
    private static Dialog choose(Activity a, int button) {
        a.findViewById(button).performClick();
        // The dialog is taken as the latest one shown after the click, so no other dialog may open
        // in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The stock text becoming non-empty marks the point where the first SKU's status has been
        // filled in, e.g. "库存5件" for good 102.
        waitFor(() -> !((TextView) dialog.findViewById(R.id.tv_goods_count)).getText().toString().isEmpty());
        return dialog;
    }

    /** Taps the value tag of a spec row of the dialog. */
    private static void tag(Dialog d, int row, int value) {
        ListView rows = (ListView) d.findViewById(R.id.lv_choose);
        // The row view is built through the adapter rather than taken from the list on screen, and
        // its tags are clicked directly; row and value are zero-based indexes into the spec rows
        // and into that row's tag children.
        ViewGroup tags = (ViewGroup) rows.getAdapter().getView(row, null, rows).findViewById(R.id.ftl_choose);
        tags.getChildAt(value).performClick();
        waitFor(() -> !text(d, R.id.tv_goods_count).isEmpty());
    }

    private static String chat(Activity from) {
        // Returns the text of the first child of the chat screen's content view, which the tests
        // compare with the service contact's name and number.
        Activity chat = follow(from, ChattingActivity.class);
        ViewGroup content = (ViewGroup) chat.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void detailShowsImagesBuyNotesAndDetailPictures() throws Exception {
        Accounts.newUser();
        ShopDescriptionActivity a = detail("101");
        assertEquals("星河主题全案", text(a, R.id.tv_shop_case_title));
        // Good 101 has two entries in nest_listview and two children in ll_shop_detail, and the
        // city button's text carries the count of sold cities, 3 here.
        assertEquals(2, ((ListView) a.findViewById(R.id.nest_listview)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_shop_detail)).getChildCount());
        assertEquals("查看3个已售城市", text(a, R.id.btn_check_shop_city));
        ListView notes = (ListView) a.findViewById(R.id.nlv_buy_remark);
        // The buy notes adapter may still be unset when detail() returns, so this second wait is
        // needed before reading its first item.
        waitFor(() -> notes.getAdapter() != null);
        assertEquals("星河主题含舞台、迎宾区、甜品台三部分", notes.getAdapter().getItem(0));
    }

    @Test
    public void addedLimitedGoodOffersTheWayToTheCart() throws Exception {
        User u = Accounts.newUser();
        try {
            ShopDescriptionActivity a = detail("101");
            // Good 101 is limited: confirming from the add dialog shows a popup window, and the
            // popup's submit button starts the cart for product 10101.
            choose(a, R.id.btn_shop_cart_add).findViewById(R.id.btn_shop_cart_buy).performClick();
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_submit).performClick();
            Intent cart = nextStarted(a);
            assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
            assertEquals("10101", cart.getStringExtra("product_id"));
        } finally {
            // The add leaves product 10101 in this user's server cart; removing it in finally ends
            // the hold so later tests can add the limited good again.
            release(u, "10101");
        }
    }

    /** Takes a product out of the user's cart on the server, ending its hold on a limited good. */
    private static void release(User u, String productId) {
        // The store is shared with the running server, so it is read and changed only under its
        // lock, as everywhere else in these tests.
        synchronized (server.store()) {
            CartApi.of(server.store()).remove(u.id, productId);
        }
    }

    @Test
    public void favouriteOnAndOffIsSeenInMyCollection() throws Exception {
        Accounts.newUser();
        ShopDescriptionActivity a = detail("102");
        a.findViewById(R.id.btn_collect).performClick();
        // Collecting is confirmed only by a toast, which waitFor polls for.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        MyCollectionActivity mine = open(MyCollectionActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_mycollection);
        // The new user's collection must hold exactly the one good just collected.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ShopDescriptionActivity again = follow(mine, ShopDescriptionActivity.class);
        // The reopened page marks the collect button selected once it knows the good is already
        // collected, so the next click removes it.
        waitFor(() -> again.findViewById(R.id.btn_collect).isSelected());
        again.findViewById(R.id.btn_collect).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the collection sets result code 1 on the detail activity. Robolectric does not
        // pass that result back on its own, so the test hands it to the collection screen with
        // receiveResult; the list then reloads empty and shows its no-data view.
        assertEquals(1, shadowOf(again).getResultCode());
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, 1, null);
        waitFor(() -> mine.findViewById(R.id.ll_list_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }

    @Test
    public void chosenSkuIsAddedAndCounted() throws Exception {
        User u = Accounts.newUser();
        ShopDescriptionActivity a = detail("102");
        Dialog d = choose(a, R.id.btn_shop_cart_add);
        // Good 102 opens on a SKU with 5 in stock.
        assertEquals("库存5件", text(d, R.id.tv_goods_count));
        // Value 1 of spec row 1 selects the SKU priced 3299.00, product 10202.
        tag(d, 1, 1);
        assertEquals("￥3299.00", text(d, R.id.tv_goods_price));
        // One tap on plus raises the quantity to 2, the number the badge and the server cart are
        // then expected to show.
        d.findViewById(R.id.tv_selector_add).performClick();
        d.findViewById(R.id.btn_shop_cart_buy).performClick();
        waitFor(() -> "2".equals(badge(a.getWindow().getDecorView())));
        assertEquals("成功添加购物车", ShadowToast.getTextOfLatestToast());
        // The server cart, keyed by product id, is checked directly so the test proves the add
        // reached the store and not only the badge.
        synchronized (server.store()) {
            assertEquals(2, CartApi.of(server.store()).cart(u.id).get("10202").num);
        }
    }

    @Test
    public void buyNowAddsAndOpensTheCart() throws Exception {
        Accounts.newUser();
        ShopDescriptionActivity a = detail("105");
        // Opened with the buy button, the dialog's confirm both adds the item and starts the cart
        // for product 10501.
        Dialog d = choose(a, R.id.btn_shop_cart_buy);
        d.findViewById(R.id.btn_shop_cart_buy).performClick();
        // The cart is started only after the add's response, so the test waits for a started
        // intent before taking it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent cart = nextStarted(a);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("10501", cart.getStringExtra("product_id"));
    }

    @Test
    public void soldOutSkuAndVirtualGoodLimitTheQuantity() throws Exception {
        Accounts.newUser();
        Dialog d = choose(detail("102"), R.id.btn_shop_cart_add);
        // Value 1 of row 0 selects a SKU with no stock; the quantity drops to 0 and confirming
        // only shows the sold-out toast.
        tag(d, 0, 1);
        assertEquals("库存0件", text(d, R.id.tv_goods_count));
        assertEquals("0", text(d, R.id.tv_selector_num));
        d.findViewById(R.id.btn_shop_cart_buy).performClick();
        assertEquals("已售罄", ShadowToast.getTextOfLatestToast());

        // Good 104 is virtual: a tap on plus leaves the quantity at 1.
        Dialog v = choose(detail("104"), R.id.btn_shop_cart_add);
        v.findViewById(R.id.tv_selector_add).performClick();
        assertEquals("1", text(v, R.id.tv_selector_num));
    }

    @Test
    public void specValueWithoutSkuIsNotFoundAndAddsNothing() throws Exception {
        User u = Accounts.newUser();
        // Good 101's first SKU, with specs key ";3:12;", is taken out of the store so that one
        // spec value has no matching SKU.
        List<GoodsApi.Sku> skus = GoodsApi.of(server.store()).good("101").sku;
        GoodsApi.Sku gap;
        synchronized (server.store()) {
            gap = skus.remove(0);
        }
        try {
            assertEquals(";3:12;", gap.specs_key);
            Dialog d = choose(detail("101"), R.id.btn_shop_cart_add);
            assertTrue(d.isShowing());
            // With that SKU gone, the dialog opens on a SKU with 1 in stock.
            assertEquals("库存1件", text(d, R.id.tv_goods_count));
            ListView rows = (ListView) d.findViewById(R.id.lv_choose);
            // Row 0's tags sit in the ngv_choose grid here, not in the ftl_choose layout that
            // tag() uses, so the tap is done by hand.
            ViewGroup tags = (ViewGroup) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ngv_choose);
            tags.getChildAt(0).performClick();
            // Tapping the value whose SKU was removed gives the not-found toast and leaves no SKU
            // to add.
            assertEquals("未找到该型号", ShadowToast.getTextOfLatestToast());
            d.findViewById(R.id.btn_shop_cart_buy).performClick();
            // Idling the main looper runs the work queued by the click, so any add would have been
            // sent before the cart is checked.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (server.store()) {
                assertTrue(CartApi.of(server.store()).cart(u.id).isEmpty());
            }
        } finally {
            synchronized (server.store()) {
                // The SKU goes back at index 0 to restore the original order, and product 10102 is
                // removed in case the dialog's opening SKU was added.
                skus.add(0, gap);
            }
            release(u, "10102");
        }
    }

    @Test
    public void goodHeldInAnotherCartShowsItsCountdown() throws Exception {
        // Another user, with an address in a different province, holds 10101 in their cart first,
        // so the limited good is taken when the new user tries to buy it.
        User other = Accounts.newUser("广东省\t广州市\t天河区");
        inCart(other, "10101", 1, 0);
        try {
            Accounts.newUser();
            ShopDescriptionActivity a = detail("101");
            Dialog d = choose(a, R.id.btn_shop_cart_add);
            d.findViewById(R.id.btn_shop_cart_buy).performClick();
            Dialog held = ShadowDialog.getLatestDialog();
            // Instead of adding, the confirm shows a dialog whose tv_time text fills in with the
            // hold's countdown; cancelling that dialog finishes the detail activity.
            waitFor(() -> ((TextView) held.findViewById(R.id.tv_time)).getText().length() > 0);
            held.findViewById(R.id.tv_dialog_cancel).performClick();
            assertTrue(a.isFinishing());
        } finally {
            release(other, "10101");
        }
    }

    @Test
    public void soldRegionsOfALimitedGoodAreListed() throws Exception {
        Accounts.newUser();
        ShopDescriptionActivity a = detail("103");
        assertEquals("查看4个已售城市", text(a, R.id.btn_check_shop_city));
        choose(a, R.id.btn_shop_cart_add).dismiss();
        a.findViewById(R.id.btn_check_shop_city).performClick();
        Dialog sellOut = ShadowDialog.getLatestDialog();
        // The sold-out dialog names the user's city, taken from Accounts.SHENZHEN.
        assertEquals("很抱歉，您所在" + Accounts.SHENZHEN + "已售罄。", ((TextView) sellOut.findViewById(R.id.tv_title)).getText().toString());
        sellOut.findViewById(R.id.tv_show_location).performClick();

        ProtectAddressDistrictActivity blocks = follow(a, ProtectAddressDistrictActivity.class);
        GridView grid = (GridView) blocks.findViewById(R.id.gridview);
        // The region grid has 7 entries: item 0 has no sales and only shows a toast, while item 1
        // opens the city list for its region.
        waitFor(() -> grid.getAdapter().getCount() == 7);
        grid.performItemClick(null, 0, 0);
        assertEquals("该地区还未售出该产品", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 1, 1);
        ProtectAddressDistrictListActivity cities = follow(blocks, ProtectAddressDistrictListActivity.class);
        ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("华南地区", text(cities, R.id.title));
        assertTrue(list.isGroupExpanded(0));
        // The city list has one group, expanded on opening; the count of 2 is the group row plus
        // one child row that holds all four cities.
        assertEquals("one child row shows all four cities", 2, list.getCount());
    }

    @Test
    public void videoPlaysAndVrVideoOpensThePanoramaPlayer() throws Exception {
        Accounts.newUser();
        String quanan = server.rootUrl() + "video/101_quanan.mp4";
        String vr = server.rootUrl() + "video/101_vr.mp4";
        // Robolectric's media player only plays sources it has info for, so both video URLs are
        // registered first, with durations of 10 s and 65 s and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(quanan), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vr), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShopDescriptionActivity a = detail("101");

        MyVideoPlayer video = (MyVideoPlayer) a.findViewById(R.id.layout_quanan);
        video.findViewById(R.id.start).performClick();
        waitFor(() -> JCMediaManager.instance().mediaPlayer.isPlaying());
        // The inline player registers itself as the media manager's listener while it plays.
        assertEquals(video, JCMediaManager.instance().listener);

        // Tapping the VR view's thumbnail opens the panorama player activity with the VR URL
        // instead of playing inline.
        a.findViewById(R.id.layout_vr).findViewById(R.id.thumb).performClick();
        VideoPlayerActivity player = follow(a, VideoPlayerActivity.class);
        assertEquals(vr, player.getUri().toString());
        // 65000 ms is shown as 01:05 once the player has prepared the source.
        waitFor(() -> "01:05".equals(text(player, R.id.total)));
    }

    @Test
    public void shareBoardOffersWeChatAndMoments() throws Exception {
        Accounts.newUser();
        ShopDescriptionActivity a = detail("101");
        a.findViewById(R.id.btn_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share board is a plain AlertDialog with two list items, and choosing the first one
        // closes it.
        assertEquals(2, board.getListView().getAdapter().getCount());
        shadowOf(board).clickOnItem(0);
        assertFalse(board.isShowing());
    }

    @Test
    public void chatOpensTheServiceContactFromPageAndDialog() throws Exception {
        Accounts.newUser();
        ShopDescriptionActivity a = detail("105");
        a.findViewById(R.id.btn_shop_cart_msg).performClick();
        // Chat from the page and chat from the spec dialog name different service accounts with
        // the same number in parentheses.
        assertEquals("shop_service_account (160327849)", chat(a));
        Dialog d = choose(a, R.id.btn_shop_cart_add);
        d.findViewById(R.id.btn_shop_cart_msg).performClick();
        assertEquals("shop_service (160327849)", chat(a));
    }
}
