/*
 * Banner page holder. createView builds one ImageView, with centered scaling on white, and keeps
 * it in a field. UpdateUI loads the item's src into that same view, so createView must run first
 * on each instance. A failed load shows a fallback drawable.
 */
package com.peltebex.shop.good.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.GoodDetailContent;

public class NetworkImageHolderView implements Holder<GoodDetailContent> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundResource(R.color.white);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, final int position, GoodDetailContent data) {
        Glide.with(context).load(data.src).fitCenter().error(R.drawable.img_icon_user).into(imageView);
    }
}
