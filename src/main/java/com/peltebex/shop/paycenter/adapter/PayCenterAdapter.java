/*
 * Binds a list of ProductData to item_pay_center rows, one row per product, in list order. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. It loads each cover image with a
 * Glide RequestManager tied to the activity. It then fills the name, the spec or subtitle, the
 * price, the quantity and a corner badge chosen by ImageSelector.
 */
package com.peltebex.shop.paycenter.adapter;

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
import com.peltebex.shop.paycenter.bean.ProductData;

import java.util.List;

public class PayCenterAdapter extends BaseAdapter {

    private Activity activity;
    private List<ProductData> list;
    private RequestManager requestManager;

    public PayCenterAdapter(Activity activity, List<ProductData> list) {
        super();
        this.activity = activity;
        this.list = list;
        // Built once, so each row's image load follows the activity's lifecycle.
        this.requestManager = Glide.with(activity);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and looks up its child views only for new rows; recycled rows take
        // their holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(
                    R.layout.item_pay_center, parent, false);
            viewHolder.mIv_cart_item = (ImageView) convertView
                    .findViewById(R.id.iv_cart_item);
            viewHolder.mTv_item_name = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            viewHolder.mTv_item_content = (TextView) convertView
                    .findViewById(R.id.tv_item_content);
            viewHolder.mTv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            viewHolder.iv_limit = (ImageView) convertView.findViewById(R.id.iv_limit);
            viewHolder.tv_num =(TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductData data = this.list.get(position);
        // 图片
        requestManager
                .load(data.cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(viewHolder.mIv_cart_item);
        viewHolder.mTv_item_name.setText(data.name);
        // Example: spec values "Red" and "XL" show as "Red/XL"; a null or empty spec shows
        // subtitle instead.
        if (data.spec != null && data.spec.size() > 0) {
            StringBuffer spec_str = new StringBuffer();
            for (int i = 0; i < data.spec.size(); i++) {
                if (i != 0) {
                    spec_str.append("/");
                }
                spec_str.append(data.spec.get(i).value);
            }
            viewHolder.mTv_item_content.setText(spec_str);
        } else {
            viewHolder.mTv_item_content.setText(data.subtitle);
        }
        // Price and count are shown as the server strings with a prefix, e.g. "￥59" and "x2".
        viewHolder.mTv_price.setText("￥" + data.sell_price);
        viewHolder.tv_num.setText("x"+data.num);
        // The is_limit, is_discount and is_3d flags pick the small top-left badge.
        ImageSelector.getInstance().selectGoodsTopLeftIcon(viewHolder.iv_limit,data.is_limit,data.is_discount,data.is_3d,ImageSelector.ICOM_SIZE_SMALL);
        return convertView;
    }

    static class ViewHolder {
        public ImageView mIv_cart_item;// 图片
        public TextView mTv_item_name;// 商品名字
        public TextView mTv_item_content;// 商品描述
        public TextView mTv_price;// 商品价格
        public TextView tv_num;//商品数量
        private ImageView iv_limit;//限购图标
    }
}
