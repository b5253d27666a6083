/*
 * Feeds a list of GoodDetailImageData to a list view, one row per entry showing the image near
 * full screen width and, when present, its text. The constructor computes one shared layout size
 * from the screen width minus padding on both sides. getView inflates a fresh row each time,
 * applies that size and loads the source through Glide with full disk caching.
 */
package com.peltebex.shop.good.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peltebex.library.util.PixelMethod;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.GoodDetailImageData;

import java.util.ArrayList;
import java.util.List;

public class LVPropertyImagesAdapter extends BaseAdapter {

    private Activity context;
    private List<GoodDetailImageData> list;
    private LinearLayout.LayoutParams mLayoutParams;
    private ArrayList<String> imageList = new ArrayList<>();

    public LVPropertyImagesAdapter(Activity context, List<GoodDetailImageData> list) {
        this.context = context;
        this.list = list;
        // Worked example: a 1080px screen and a padding of 24.5px gives (int)24.5 = 24, times 2 =
        // 48, so rows are 1032px wide. The cast binds before the multiply, so only the whole-pixel
        // part of the padding counts.
        float getDimension = context.getResources().getDimension(R.dimen.property_list_padding);
        int item_width = PixelMethod.getScreenWidth(context) - (int) getDimension * 2;
        int item_height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLayoutParams = new LinearLayout.LayoutParams(item_width, item_height);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_property_imags, parent, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_property_images);
        TextView item_good_text = (TextView) view.findViewById(R.id.item_good_text);
        // Text is filled and made visible only when non-empty; the row is freshly inflated, so no
        // earlier text carries over.
        if (!TextUtils.isEmpty(list.get(position).text)) {
            item_good_text.setVisibility(View.VISIBLE);
            item_good_text.setText(list.get(position).text);
        }
        iv.setLayoutParams(mLayoutParams);
        Glide.with(context).load(list.get(position).src).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().into(iv);
        imageList.clear();
        for (int i = 0; i < list.size(); i++) {
            imageList.add(list.get(i).src);
        }
        return view;
    }

    class Holder {
        ImageView iv;
    }
}
