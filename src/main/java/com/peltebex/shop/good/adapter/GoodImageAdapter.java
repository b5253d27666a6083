/*
 * Lists the detail images of a goods item, each loaded through Glide with an optional caption
 * below it. Rows are recycled through a ViewHolder kept in the view tag. Each bind resizes the
 * image to the screen width, with a height that ImageUtils.getImageHeight derives from the image's
 * own width and height. The list passed in is held by reference, so changes made to it show up
 * after notifyDataSetChanged.
 */
package com.peltebex.shop.good.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peltebex.library.util.ImageUtils;
import cn.peltebex.library.util.PixelMethod;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.GoodDetailImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情图片适配器
 */
public class GoodImageAdapter extends BaseAdapter {

    private List<GoodDetailImageData> mGoodDetailImageDatas = new ArrayList<GoodDetailImageData>();
    private LayoutInflater layoutInflater;
    private RequestManager requestManager;
    private LinearLayout.LayoutParams mLayoutParams;
    private Context context;

    public GoodImageAdapter(Activity activity, List<GoodDetailImageData> goodDetailImageDatas) {
        layoutInflater = LayoutInflater.from(activity);
        // Glide requests are tied to the activity passed in.
        requestManager = Glide.with(activity);
        mGoodDetailImageDatas = goodDetailImageDatas;
        context = activity;
        int getDimension = (int) activity.getResources().getDimension(R.dimen.activity_horizontal_margin);
        // The width is the screen width less the horizontal margin on both sides; it is applied
        // only when a row is first inflated.
        int item_width = PixelMethod.getScreenWidth(activity) - getDimension * 2;
        int item_height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLayoutParams = new LinearLayout.LayoutParams(item_width, item_height);
    }


    @Override
    public int getCount() {
        return mGoodDetailImageDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodDetailImageDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means a new row: it is inflated, its views are looked up once and
        // stored in the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_good_image_desc, parent, false);
            viewHolder.item_good_image = (ImageView) convertView.findViewById(R.id.item_good_image);
            viewHolder.item_good_image.setLayoutParams(mLayoutParams);
            viewHolder.item_good_text = (TextView) convertView.findViewById(R.id.item_good_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodDetailImageData goodDetailImageData = mGoodDetailImageDatas.get(position);

        // Each bind replaces the size set at inflation, using the full screen width.
        int item_width = PixelMethod.getScreenWidth(context);
        int item_height = ImageUtils.getImageHeight(goodDetailImageData.width, goodDetailImageData.height, item_width);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(item_width, item_height);
        viewHolder.item_good_image.setLayoutParams(layoutParams);

        // The disk cache keeps both the source and the resized images; fitCenter scales the whole
        // image into the view, and crossFade fades it in.
        requestManager.load(goodDetailImageData.src).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().into(viewHolder.item_good_image);
        // imageList is cleared and refilled with every src on each bind, so it follows the current
        // list order.
        imageList.clear();
        for (int i = 0; i < mGoodDetailImageDatas.size(); i++) {
            imageList.add(mGoodDetailImageDatas.get(i).src);
        }

        // TextUtils.isEmpty is also true for null, so a missing caption hides the text view with
        // GONE and frees its space.
        if (!TextUtils.isEmpty(goodDetailImageData.text)) {
            viewHolder.item_good_text.setVisibility(View.VISIBLE);
            viewHolder.item_good_text.setText(goodDetailImageData.text);
        } else viewHolder.item_good_text.setVisibility(View.GONE);

        return convertView;
    }

    private ArrayList<String> imageList = new ArrayList<String>();

    static class ViewHolder {
        ImageView item_good_image;
        TextView item_good_text;
    }

}
