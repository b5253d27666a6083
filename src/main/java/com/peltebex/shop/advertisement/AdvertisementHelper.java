/*
 * Caches one splash advertisement and decides whether, and for how long, to show it.
 * saveAdvertisement stores a received ad only when its id differs from the stored one, then
 * downloads its image in the background to the path AdvertisementManager supplies.
 * showAdvertisement and hasAdvertise both require a stored id and a current time earlier than
 * END_TIME. showAdvertisement then loads the cached image and calls showOver after TIME seconds,
 * or calls it at once if the ad has expired.
 */
package com.peltebex.shop.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltebex.shop.advertisement.bean.AdvertiseData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdvertisementHelper {
    public static final String SKIP_FLAG = "skip_flag";
    public static final int SKIP_TO_GOODS = 1;// 跳转到商品详情
    public static final int SKIP_TO_WEB = 2;// 跳转到web页
    /**
     * Created on the first getInstance call.
     */
    private static AdvertisementHelper instance = null;
    /**
     * Read by Task.onPostExecute when the download finishes, not captured when the download
     * starts.
     */
    private static String save_path = "";

    private AdvertisementHelper() {

    }

    public static AdvertisementHelper getInstance() {
        if (instance == null) {
            synchronized (AdvertisementHelper.class) {
                if (instance == null) {
                    instance = new AdvertisementHelper();
                }
            }
        }
        return instance;
    }

    /**
     * * 设置广告时候从网络获取数据
     *
     */
    public void saveAdvertisement(Context context, AdvertiseData data) {
        // Equal ids skip everything, so a repeated ad is neither rewritten nor downloaded again;
        // the image URL is read back from storage after saving.
        if (data != null && !AdvertiseDataManager.getValue(context, AdvertiseDataManager.ID).equals(data.id)) {
            AdvertiseDataManager.deleteAdvertisementInfo(context);
            AdvertiseDataManager.saveAdvertisementInfo(context, data);
            downLoadAdvertisementImage(context, AdvertiseDataManager.getValue(context, AdvertiseDataManager.IMG));
        }
    }

    /**
     * 显示广告
     *
     */
    public void showAdvertisement(final Context context, ImageView imageView, final AdvertiseOverCallBack callBack) {
        if (!TextUtils.isEmpty(AdvertiseDataManager.getValue(context, AdvertiseDataManager.ID))) {
            // END_TIME is parsed as yyyy-MM-dd HH:mm:ss; TIME holds whole seconds, so a stored 3
            // delays showOver by 3000 ms. With no stored id, callBack is never called.
            if (System.currentTimeMillis() < getStringToDate(AdvertiseDataManager.getValue(context, AdvertiseDataManager.END_TIME))) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(AdvertisementManager.getInstance().getAdvertiseImagePath(context))
                        .centerCrop()
                        .into(imageView);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        callBack.showOver();
                    }
                }, Long.parseLong(AdvertiseDataManager.getValue(context, AdvertiseDataManager.TIME)) * 1000);
            } else {
                callBack.showOver();
            }
        }
    }

    /**
     * 是否存在广告
     *
     */
    public boolean hasAdvertise(Context context) {
        // Same id and END_TIME test as showAdvertisement, without touching any view.
        if (!TextUtils.isEmpty(AdvertiseDataManager.getValue(context, AdvertiseDataManager.ID)) && System.currentTimeMillis() < getStringToDate(AdvertiseDataManager.getValue(context, AdvertiseDataManager.END_TIME))) {
            return true;
        } else {
            return false;
        }
    }


    /// 显示广告加载动画定时器
    public interface AdvertiseOverCallBack {
        public void showOver();

    }

    /**
     * Returns epoch milliseconds for a yyyy-MM-dd HH:mm:ss string. If parsing throws
     * ParseException, for example on an empty string, the result is the moment the fallback Date
     * was created, which is about now.
     */
    private long getStringToDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Returns before the image is saved; the Task below fetches and stores it later.
     */
    private void downLoadAdvertisementImage(Context context, String path) {
        save_path = AdvertisementManager.getInstance().getAdvertiseImagePath(context);
        Log.e("ad path", path);
        new Task().execute(save_path, path);
    }

    /**
     * params[0] is the save path and params[1] the image URL. doInBackground runs off the main
     * thread and onPostExecute runs on it, and a null bitmap means nothing is saved.
     */
    public class Task extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = AdvertisementManager.getInstance().GetImageInputStream(params[1], null);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Log.e("download over", save_path);
            if (result != null) {
                AdvertisementManager.getInstance().SavaImage(result, save_path);
            }
        }
    }
}
