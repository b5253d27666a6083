/*
 * Shows a list of images, one per row, each as wide as the screen. getView reuses rows through a
 * Holder kept in the view tag. It sizes the ImageView from the screen width and
 * ImageUtils.getImageHeight, using the bean's own width and height. It then loads the bean's src
 * through the single Glide RequestManager built in the constructor.
 */
package com.peltebex.shop.haloservice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peltebex.library.util.ImageUtils;
import cn.peltebex.library.util.PixelMethod;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.ImageBean;

import java.util.List;

public class LVServiceDetailAdapter extends BaseAdapter {
    private Activity activity;
    private List<ImageBean> list;
    private LinearLayout.LayoutParams mLayoutParams;
    private RequestManager requestManager;

    public LVServiceDetailAdapter(Activity activity, List<ImageBean> list) {
        this.list = list;
        this.activity = activity;
        // Glide.with(activity) ties every load from this adapter to the activity's lifecycle, so
        // one manager serves all rows.
        requestManager = Glide.with(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_service_detail, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_service_detail);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The width is read on every bind, and the bean dimensions are cast to int, dropping any
        // fraction, before the height is computed.
        int item_width = PixelMethod.getScreenWidth(activity);
        int item_height = ImageUtils
                .getImageHeight((int) list.get(position).width, (int) list.get(position).height, item_width);

        // New params are built for each row because each image has its own height; setting them
        // before into() gives the view its final size ahead of the load.
        mLayoutParams = new LinearLayout.LayoutParams(item_width, item_height);
        holder.iv.setLayoutParams(mLayoutParams);
        requestManager.load(list.get(position).src)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .crossFade()
                .into(holder.iv);
        return convertView;
    }

    class Holder {
        public ImageView iv;
    }
}
