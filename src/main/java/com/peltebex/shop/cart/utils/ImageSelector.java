/*
 * Lazily created single instance that sets a product's corner icon. Only is_3d decides it: "1"
 * shows the 3D drawable, anything else hides the view while keeping its space. The size constant
 * picks the normal or small drawable, and any other value falls back to normal. A null view is
 * logged and nothing else happens.
 */
package com.peltebex.shop.cart.utils;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.peltebex.shop.R;

/**
 * Description:  图片选择
 */
public class ImageSelector {

    public static final int ICOM_SIZE_NOMAL = 1;
    public static final int ICOM_SIZE_SMALL = 2;
    private static ImageSelector instance = null;

    private ImageSelector() {
    }

    /**
     * Created on first call; the second null check inside the lock stops two threads from each
     * creating one.
     */
    public static ImageSelector getInstance() {
        if (instance == null) {
            synchronized (ImageSelector.class) {
                if (instance == null) {
                    instance = new ImageSelector();
                }
            }
        }
        return instance;
    }

    /**
     * 设置商品左上角图标，is_3d为"1"时显示3D图标，否则隐藏
     *
     * @param iv
     * @param is_limit
     * @param is_discount
     * @param is_3d
     * @param icon_size 图标尺寸
     */
    public void selectGoodsTopLeftIcon(ImageView iv, String is_limit, String is_discount, String is_3d, int icon_size) {
        if (iv == null) {
            Log.e("" + getClass().getName(), "function selectGoodsTopLeftIcom is error cause about imageview is null");
        } else {
            int icon_3d_id;
            if (icon_size == ICOM_SIZE_NOMAL) {
                icon_3d_id = R.drawable.img_3d;
            } else if (icon_size == ICOM_SIZE_SMALL) {
                icon_3d_id = R.drawable.img_3d_s;
            } else {
                icon_3d_id = R.drawable.img_3d;
            }
            if ("1".equals(is_3d)) {
                iv.setImageResource(icon_3d_id);
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

}
