/*
 * Shows one row per BlockData entry, each with a region image, the entry's title and a count of
 * sold regions. The image is chosen by mapping block_id through checkTitleForImg to one of the
 * drawables in mImgDistricts. It is loaded with Glide through a RequestManager bound to the
 * Activity passed at construction, so loads follow that Activity's lifecycle. Row views are cached
 * in a ViewHolder stored as the view's tag and reused for recycled rows.
 */
package com.peltebex.shop.address.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltebex.shop.R;
import com.peltebex.shop.address.bean.BlockBean;

import java.util.ArrayList;
import java.util.List;

public class ProtectAddressDistrictAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;

    /**
     * Order matters: checkTitleForImg maps block_id "1" to index 0 through block_id "7" to index
     * 6.
     */
    private int[] mImgDistricts = new int[]{

            R.drawable.img_has_district_northchina,
            R.drawable.img_has_district_southchina,
            R.drawable.img_has_district_centralchina,
            R.drawable.img_has_district_eastchina,
            R.drawable.img_has_district_southwest,
            R.drawable.img_has_district_northwest,
            R.drawable.img_has_district_northeast,
    };

    /**
     * The constructor replaces this initial empty list with its argument, kept by reference.
     */
    private List<BlockBean.BlockData> blockDatas = new ArrayList<>();

    private RequestManager requestManager;

    public ProtectAddressDistrictAdapter(Activity activity, List<BlockBean.BlockData> mBlockDatas) {
        layoutInflater = LayoutInflater.from(activity);
        requestManager = Glide.with(activity);

        blockDatas = mBlockDatas;

    }


    @Override
    public int getCount() {
        return blockDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return blockDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.item_protect_address_district, parent, false);

            viewHolder.iv_has_district = (ImageView) convertView.findViewById(R.id.iv_has_district);

            viewHolder.tv_has_district = (TextView) convertView.findViewById(R.id.tv_has_district);

            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BlockBean.BlockData bean = blockDatas.get(position);

        // Every bind issues a new request for the current row's block, so a recycled ImageView
        // shows this row's image; DiskCacheStrategy.ALL and crossFade apply to each load.
        requestManager
                .load(checkTitleForImg(bean.block_id))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(viewHolder.iv_has_district);
        viewHolder.tv_has_district.setText(bean.title);
        // num is concatenated with a fixed suffix, so a count of 12 shows "12个地区已售".
        viewHolder.tv_content.setText((bean.num) + "个地区已售");

        return convertView;
    }

    /**
     * Maps block ids "1" to "7" onto mImgDistricts indices 0 to 6, so "3" gives mImgDistricts[2].
     * Any other id matches no case and leaves drawableId at 0.
     */
    private int checkTitleForImg(String block_id) {
        int drawableId = 0;

        switch (block_id) {
            case "1":
                drawableId = mImgDistricts[0];
                break;
            case "2":
                drawableId = mImgDistricts[1];
                break;
            case "3":
                drawableId = mImgDistricts[2];
                break;
            case "4":
                drawableId = mImgDistricts[3];
                break;
            case "5":
                drawableId = mImgDistricts[4];
                break;
            case "6":
                drawableId = mImgDistricts[5];
                break;
            case "7":
                drawableId = mImgDistricts[6];
                break;
        }
        return drawableId;
    }

    static class ViewHolder {
        ImageView iv_has_district;
        TextView tv_has_district;
        TextView tv_content;
    }

}
