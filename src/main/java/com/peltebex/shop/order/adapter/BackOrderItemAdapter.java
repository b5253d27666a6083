/*
 * Turns a list of order goods into item2_order rows, each showing a cover image, name,
 * specification or subtitle, price, quantity and a corner badge. The list is held by reference, so
 * changes made by its owner appear after notifyDataSetChanged. Rows are recycled through a Holder
 * stored as the view's tag, and one Glide RequestManager bound to the activity loads every cover.
 */
package com.peltebex.shop.order.adapter;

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
import com.peltebex.shop.cart.utils.ImageSelector;
import com.peltebex.shop.cart.utils.PriceUtils;
import com.peltebex.shop.order.bean.OrderGoodsBean;

import java.util.List;

public class BackOrderItemAdapter extends BaseAdapter {
    private Activity activity;
    private List<OrderGoodsBean> list;
    /**
     * Made once per adapter through Glide.with(activity), so image loads follow that activity's
     * lifecycle.
     */
    private RequestManager requestManager;

    public BackOrderItemAdapter(Activity activity, List<OrderGoodsBean> list) {
        this.activity = activity;
        this.list = list;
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
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when no recycled view is offered; otherwise the tagged Holder
        // saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item2_order, parent, false);
            holder = new Holder();
            holder.mIv_cart_item = (ImageView) convertView.findViewById(R.id.iv_cart_item);
            holder.mTv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
            holder.mTv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.iv_limit = (ImageView) convertView.findViewById(R.id.iv_limit);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OrderGoodsBean bean = list.get(position);
        // Each bind starts a fresh load into the image view, which replaces any earlier load on a
        // recycled row; ALL keeps both source and resized images in the disk cache.
        requestManager.load(bean.cover).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(holder.mIv_cart_item);
        holder.mTv_item_name.setText(bean.name);
        // Joined spec values take precedence over the subtitle; e.g. values Red and XL show as
        // Red/XL, while a null or empty spec list falls back to subtitle.
        if (bean.spec != null && bean.spec.size() > 0) {
            StringBuffer spec_str = new StringBuffer();
            for (int i = 0; i < bean.spec.size(); i++) {
                if (i != 0) {
                    spec_str.append("/");
                }
                spec_str.append(bean.spec.get(i).value);
            }
            holder.mTv_item_content.setText(spec_str);
        } else {
            holder.mTv_item_content.setText(bean.subtitle);
        }
        // sell_price is a string and must parse as a double before PriceUtils formats it behind
        // the escaped symbol.
        holder.mTv_price.setText("\uffe5" + PriceUtils.formatPrice(Double.parseDouble(bean.sell_price)));
        // Quantity is shown as x followed by num, e.g. x2.
        holder.tv_num.setText("x" + bean.num);
        // The badge is picked from the limit, discount and 3d flags at the small size.
        ImageSelector.getInstance().selectGoodsTopLeftIcon(holder.iv_limit, bean.is_limit, bean.is_discount, bean.is_3d, ImageSelector.ICOM_SIZE_SMALL);
        return convertView;
    }

    /**
     * Child views of one row, looked up once and kept in the row's tag.
     */
    static class Holder {
        public ImageView mIv_cart_item;
        public ImageView iv_limit;

        public TextView mTv_item_name;

        public TextView mTv_item_content;

        public TextView mTv_price;
        public TextView tv_num;
    }
}
