/*
 * Drives the main screen against the test shop server. Each test opens MainBetaActivity for a
 * fresh user and waits on its flash-sale list, countdown text, cart badge, stored advert or
 * scanner. rows() turns the list adapter into id strings, starred for new goods, so a whole page
 * can be compared in one assertion, and GoodsTest also uses badge() to read the cart count. Tests
 * that alter HomeApi or goods data in the shared store do so under the store's lock and put the
 * old values back in finally.
 */
package com.peltebex.shop.good;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltebex.shop.R;
import com.peltebex.shop.SplashActivity;
import com.peltebex.shop.advertisement.AdvertiseDataManager;
import com.peltebex.shop.advertisement.AdvertisementHelper;
import com.peltebex.shop.advertisement.AdvertisementManager;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.view.BadgeView;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.peltebex.library.special.ui.webview.activity.WebViewWebsiteActivity;
import shopserver.GoodsApi;
import shopserver.HomeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the flash-sale list, its countdown, the advert and the scanner. */
public class HomeTest extends ShopTest {
    /** The goods in the list, in order, as "id" or "id*" for a new one. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items that are not GoodData are skipped, so they do not count toward the
            // size checks.
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GoodData) {
                GoodData g = (GoodData) item;
                // A good whose is_new is "1" gets a star, e.g. id 101 becomes "101*".
                rows.add(g.id + ("1".equals(g.is_new) ? "*" : ""));
            }
        }
        return rows;
    }

    /** The text of the badge over the cart button of the view tree, or "" while it is hidden. */
    static String badge(View root) {
        // The badge is found by position, so it must be the second child of the cart button's
        // parent; a hidden badge reads as "".
        ViewGroup holder = (ViewGroup) root.findViewById(R.id.btn_shoppingcart).getParent();
        BadgeView badge = (BadgeView) holder.getChildAt(1);
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void listShowsNewGoodsFirstPagesToTheEndAndOpensAGood() throws Exception {
        // The user starts with product 10501 in the cart (count 2), so the badge should read 2
        // once the page loads.
        inCart(Accounts.newUser(), "10501", 2, 0);
        MainBetaActivity main = open(MainBetaActivity.class);
        PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(R.id.plv_goods);
        ListView list = plv.getRefreshableView();
        // The first page holds six goods, with the new goods 101 and 102 ahead of the rest, and
        // the countdown text must show that the sale is running.
        waitFor(() -> rows(list).size() == 6 && text(main, R.id.tv_count_time_desc).startsWith("今日特卖"));
        assertEquals(Arrays.asList("101*", "102*", "103", "104", "105", "106"), rows(list));
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> "2".equals(badge(page)));
        main.findViewById(R.id.tool_btn_clock_n).performClick();
        assertEquals("特卖开始前五分钟将会提醒您哦", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());

        // Pulling up loads the last page, bringing the list to 9 goods and limiting the mode to
        // pull-from-start, so a second pull up is refused.
        assertTrue(plv.pullUpToRefresh());
        waitFor(() -> rows(list).size() == 9);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, plv.getMode());
        assertFalse(plv.pullUpToRefresh());

        // Pulling down reloads only the first page, back to 6 goods, and allows both directions
        // again.
        assertTrue(plv.pullDownToRefresh());
        waitFor(() -> !plv.isRefreshing());
        assertEquals(6, rows(list).size());
        assertEquals(PullToRefreshBase.Mode.BOTH, plv.getMode());

        // Position 3 is the fourth row, good 103, which is passed on in the started intent's
        // good_data extra.
        list.performItemClick(null, 3, 3);
        Intent intent = nextStarted(main);
        assertEquals(ShopDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", ((GoodData) intent.getSerializableExtra("good_data")).id);
    }

    @Test
    public void emptyPagesStopThePullAndASaleOfEveryGoodIsListed() throws Exception {
        Accounts.newUser();
        MainBetaActivity main = open(MainBetaActivity.class);
        PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(R.id.plv_goods);
        ListView list = plv.getRefreshableView();
        waitFor(() -> rows(list).size() == 6);
        // Each good not yet new is marked new in the shared store, and each one is recorded so
        // finally can reset it to "0".
        List<GoodsApi.Good> flagged = new ArrayList<>();
        synchronized (server.store()) {
            for (GoodsApi.Good g : GoodsApi.of(server.store()).goods()) {
                if (!"1".equals(g.is_new)) {
                    g.is_new = "1";
                    flagged.add(g);
                }
            }
        }
        try {
            // With the first page already all new, a pull up ends without adding rows; the pull
            // down then returns all 9 goods, from 101* to 109*.
            assertTrue(plv.pullUpToRefresh());
            waitFor(() -> !plv.isRefreshing());
            assertTrue(plv.pullDownToRefresh());
            waitFor(() -> !plv.isRefreshing() && rows(list).size() == 9);
            assertEquals("101*", rows(list).get(0));
            assertEquals("109*", rows(list).get(8));
        } finally {
            synchronized (server.store()) {
                for (GoodsApi.Good g : flagged) {
                    g.is_new = "0";
                }
            }
        }
    }

    @Test
    public void endOfTheSaleCountdownReloadsTheList() throws Exception {
        HomeApi home = HomeApi.of(server.store());
        long saleEnd = home.saleEnd;
        synchronized (server.store()) {
            // The sale end is moved 8 s ahead so the countdown runs out during the test; the old
            // value is kept for finally.
            home.saleEnd = System.currentTimeMillis() + 8000;
        }
        try {
            Accounts.newUser();
            MainBetaActivity main = open(MainBetaActivity.class);
            ListView list = ((PullToRefreshListView) main.findViewById(R.id.plv_goods)).getRefreshableView();
            waitFor(() -> rows(list).size() == 6 && text(main, R.id.tv_count_time_desc).startsWith("今日特卖"));
            // Once the countdown ends, the text switches to the next-release wording and the list
            // reloads with only goods 101 to 104, none of them new.
            waitFor(() -> text(main, R.id.tv_count_time_desc).startsWith("距离下次上新")
                    && rows(list).equals(Arrays.asList("101", "102", "103", "104")));
        } finally {
            synchronized (server.store()) {
                home.saleEnd = saleEnd;
            }
        }
    }

    @Test
    public void advertIsStoredThenShownAndFollowedOnTheNextStart() throws Exception {
        Accounts.newUser();
        MainBetaActivity main = open(MainBetaActivity.class);
        Activity app = main;
        File img = new File(AdvertisementManager.getInstance().getAdvertiseImagePath(app));
        // The first open of the main screen must store both the advert id 7 and the image file at
        // the path the advertisement manager gives.
        waitFor(() -> "7".equals(AdvertiseDataManager.getValue(app, AdvertiseDataManager.ID)) && img.exists());
        main.finish();

        // Finishing the main screen and opening the splash screen stands for the next app start,
        // which shows the stored image.
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> splash.findViewById(R.id.iv_ad).isShown());
        waitFor(() -> ((ImageView) splash.findViewById(R.id.iv_ad)).getDrawable() != null);
        splash.findViewById(R.id.iv_ad).performClick();
        // Three seconds of main looper time are run after the tap before the splash is expected to
        // start the main screen; the main screen then starts the detail page of good 101.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainBetaActivity next = follow(splash, MainBetaActivity.class);
        Intent good = nextStarted(next);
        assertEquals(ShopDescriptionActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("101", ((GoodData) good.getSerializableExtra("good_data")).id);
    }

    @Test
    public void aLinkAdvertOpensItsPage() throws Exception {
        HomeApi home = HomeApi.of(server.store());
        Map<String, String> ad = home.ad;
        String link = server.store().imageUrl("spring_sale_page");
        synchronized (server.store()) {
            // The advert is replaced by a link-type copy pointing at the spring_sale_page URL,
            // with a new id 8 so the stored advert can be seen to change; the original map comes
            // back in finally.
            home.ad = new java.util.LinkedHashMap<>(ad);
            home.ad.put("id", "8");
            home.ad.put("type", "link");
            home.ad.put("value", link);
        }
        try {
            Accounts.newUser();
            Activity main = open(MainBetaActivity.class);
            waitFor(() -> "8".equals(AdvertiseDataManager.getValue(main, AdvertiseDataManager.ID)));
            Intent intent = new Intent(main, MainBetaActivity.class).putExtra("skip_flag", AdvertisementHelper.SKIP_TO_WEB);
            // The main screen started with skip_flag SKIP_TO_WEB must open the web page for the
            // stored link, titled 春季特卖.
            WebViewWebsiteActivity web = follow(start(intent), WebViewWebsiteActivity.class);
            assertEquals(link, shadowOf((WebView) web.findViewById(R.id.progressWebView)).getLastLoadedUrl());
            assertEquals("春季特卖", text(web, R.id.top_bar_center_title));
        } finally {
            synchronized (server.store()) {
                home.ad = ad;
            }
        }
    }

    @Test
    public void scannedLinkOpensInTheBrowser() throws Exception {
        Accounts.newUser();
        MainBetaActivity main = open(MainBetaActivity.class);
        main.findViewById(R.id.iv_scan).performClick();
        MipcaActivityCaptureActivity scan = follow(main, MipcaActivityCaptureActivity.class);
        String link = "https://shop.example/activity/2024";
        // The scanner's camera gets one preview frame holding a QR code of the link; decoding it
        // opens the web view on that link and finishes the scanner.
        shadowOf(scan.camera).invokePreviewCallback(frame(scan.camera, link));
        WebViewWebsiteActivity web = follow(scan, WebViewWebsiteActivity.class);
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.progressWebView)).getLastLoadedUrl());
        assertTrue(scan.isFinishing());
    }

    /** A preview frame (NV21) of the camera's size showing a QR code of the text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        // The frame has the camera's preview size so its length matches what the preview callback
        // expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is 20 px smaller than the shorter side, e.g. a 640x480 preview gives a 460 px
        // code in the top-left corner, with a light margin to its right and below.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 stores a full Y plane followed by interleaved chroma at a quarter of the pixels per
        // channel, so 1.5 bytes per pixel; 128 in the chroma bytes means no colour.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean black = x < side && y < side && qr.get(x, y);
                // Only the Y plane is written: 0 for dark modules and 255 for everything else,
                // margin included.
                data[y * size.width + x] = black ? 0 : (byte) 255;
            }
        }
        return data;
    }
}
