/*
 * One instance is created on first use under a class lock. It offers three steps for the launch
 * ad: a file path named after the stored ad id, a blocking download that decodes the image into a
 * Bitmap, and saving a Bitmap to a path as JPEG.
 */
package com.peltebex.shop.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动页广告图片的下载与本地保存
 */
public class AdvertisementManager {
    private static AdvertisementManager instance = null;

    private AdvertisementManager() {
    }

    public static AdvertisementManager getInstance() {
        if (instance == null) {
            synchronized (AdvertisementManager.class) {
                if (instance == null) {
                    instance = new AdvertisementManager();
                }
            }
        }
        return instance;
    }

    /**
     * Local file of the stored ad's image; the ad id is part of the name, so a new ad gets a new
     * file.
     */
    public String getAdvertiseImagePath(Context context) {
        String id = AdvertiseDataManager.getValue(context, AdvertiseDataManager.ID);
        return new File(context.getFilesDir(), "advertise_" + id + ".jpg").getPath();
    }

    /**
     * Downloads and decodes the image (blocking: call it off the main thread). Returns null when
     * the download fails.
     */
    public Bitmap GetImageInputStream(String imageUrl, BitmapFactory.Options options) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Connecting and reading each give up after 6 seconds; a timeout is an IOException, so
            // the method returns null.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            InputStream inputStream = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, so a null result can also mean
            // the image was unreadable rather than the download failing.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void SavaImage(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 90 out of 100. FileOutputStream truncates the file, so an older image at the
            // same path is replaced.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // If the file cannot be opened, for example because the directory is missing, the
            // error is only printed and nothing is written.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
