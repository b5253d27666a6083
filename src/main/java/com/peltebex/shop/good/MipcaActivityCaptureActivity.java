/*
 * Scans QR codes from the back camera's live preview and acts on the first one found. The camera
 * is opened and set up in onResume and released in onPause. The preview surface arrives separately
 * through the SurfaceHolder callbacks. startPreview is called from both sides and only starts once
 * both exist, so either order works. Each preview frame goes to onPreviewFrame, which decodes it
 * with a reader limited to QR codes. On the first success it hands off the text and closes the
 * screen.
 */
package com.peltebex.shop.good;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.peltebex.library.special.ui.webview.activity.WebViewWebsiteActivity;
import cn.trinea.android.common.util.ToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.peltebex.shop.R;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: shows the back camera's preview and decodes its frames as QR codes. A link opens in
 * WebViewWebsiteActivity; other text is shown as a toast. Either way the screen then closes.
 */
public class MipcaActivityCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** The open camera; its preview frames come to onPreviewFrame. */
    Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; null means there is no surface to
     * draw the preview on yet.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * One reader is reused for every frame; its hints are set once in onCreate and its state is
     * reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set after the first successful decode so that frames still arriving before the screen closes
     * are ignored.
     */
    private boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried, so other barcode formats in view are not decoded.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Takes the first entry of the supported list as the preview size; onPreviewFrame reads
        // the size back from the parameters, so the frame dimensions stay in step with this
        // choice.
        Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before stopping and releasing, so no frame reaches
        // onPreviewFrame with a released camera; camera is then nulled so startPreview does
        // nothing until onResume opens a new one.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        // Needs both: onResume may run before the surface exists, and surfaceCreated may run
        // before the camera is open; whichever comes second starts the preview.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            ToastUtils.show(this, e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only drops the holder; the camera itself is stopped in onPause.
        surfaceHolder = null;
    }

    /**
     * A preview frame in the camera's NV21 format: its Y plane is the luminance that zxing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded) {
            return;
        }
        // The crop below spans the whole frame, e.g. 0,0 to 1280 by 720 for a 1280x720 preview, so
        // the entire image is searched.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            // decodeWithState keeps the hints set in onCreate instead of setting them again for
            // each frame.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // ReaderException is the base of not-found, checksum and format errors; any of them
            // just means this frame had no readable code and the next one is tried.
            return;
        } finally {
            // Runs on success and failure alike, so no state from this frame carries into the next
            // decode.
            reader.reset();
        }
        decoded = true;
        String text = result.getText();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            WebViewWebsiteActivity.startActivity(this, text, getString(R.string.scan_result));
        } else {
            ToastUtils.show(this, text);
        }
        finish();
    }
}
