/*
 * Launches the app the way the launcher does and checks where the splash screen goes: to login
 * with no stored login, to an update prompt when the server reports a newer version, and to a
 * retry dialog when the version check cannot reach the server. The server version and the root URL
 * are shared global state, so each test puts them back in a finally block.
 */
package com.peltebex.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.shop.login.LoginActivity;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ShopTest {

    /**
     * Resolves the package's launch intent, asserts that it names SplashActivity, and sets that
     * activity up with the same intent.
     */
    private static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void withoutStoredLoginTheStartReachesLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity splash = launch();
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void newerServerVersionHoldsTheStartBehindTheUpdate() {
        // Raised only until the dialog appears; the test expects "1.0.1" to count as newer than
        // the app's own version.
        server.store().setVersion("1.0.1");
        Activity splash;
        try {
            splash = launch();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        } finally {
            server.store().setVersion("1.0");
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // No negative action is shown on the update dialog, so the start cannot go past it.
        assertFalse(dialog.getActionButton(DialogAction.NEGATIVE).isShown());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent update = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(server.store().downUrl(), update.getDataString());
        // Five seconds of main-looper time pass with nothing more started, so the splash stays put
        // after sending the user to the download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedVersionCheckShowsRetryDialog() throws Exception {
        String root = ConfigData.rootUrl;
        // Binding port 0 takes a free port and closing the socket at once leaves it unbound, so
        // the version request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            ConfigData.rootUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Activity splash;
        try {
            splash = launch();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        } finally {
            ConfigData.rootUrl = root;
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络异常，请检查您的网络后重试。", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
