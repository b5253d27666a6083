/*
 * Builds the rows of a goods list: a cover image of fixed size, title, subtitle, a top-left tag
 * icon, a new marker and prices. The image size is computed once in the constructor from the
 * screen width and a 1080 by 555 reference size, and it is applied when each row is first
 * inflated. Recycled rows reuse their views through a ViewHolder stored in the view tag. Flag
 * fields are strings compared with "1", so null or any other value counts as not set.
 */
package com.peltebex.shop.good.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.util.ImageUtils;
import cn.peltebex.library.util.PixelMethod;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.utils.ImageSelector;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.view.SellStatusLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品适配
 */
public class GoodsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private RequestManager requestManager;
    private List<GoodData> mGoodDatas = new ArrayList<GoodData>();
    private RelativeLayout.LayoutParams mLayoutParams;

    public GoodsAdapter(Activity activity, List<GoodData> goodDatas) {
        layoutInflater = LayoutInflater.from(activity);
        // Image loads are tied to the activity's lifecycle through Glide.with.
        requestManager = Glide.with(activity);

        int item_width = PixelMethod.getScreenWidth(activity);
        // The height comes from ImageUtils.getImageHeight with the reference size and the screen
        // width; every row shares this one LayoutParams.
        int item_height = ImageUtils.getImageHeight(1080, 555,
                item_width);//根据1080*555

        mLayoutParams = new RelativeLayout.LayoutParams(item_width, item_height);
        mGoodDatas = goodDatas;
    }


    @Override
    public int getCount() {
        return mGoodDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a freshly inflated row has its views looked up and the fixed image size applied; a
        // recycled row takes them from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_good_new_list, parent, false);
            viewHolder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            viewHolder.item_img.setLayoutParams(mLayoutParams);
            viewHolder.tv_shop_case_title = (TextView) convertView.findViewById(R.id.tv_shop_case_title);
            viewHolder.tv_shop_case_desc = (TextView) convertView.findViewById(R.id.tv_shop_case_desc);

            viewHolder.layout_sell_status = (SellStatusLayout) convertView.findViewById(R.id.layout_sell_status);
            viewHolder.iv_limit = (ImageView) convertView.findViewById(R.id.iv_limit);
            viewHolder.iv_is_new = (ImageView) convertView.findViewById(R.id.iv_is_new);
            viewHolder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
            viewHolder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            viewHolder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
            viewHolder.rl_market_price = (RelativeLayout) convertView.findViewById(R.id.rl_market_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodData goodData = mGoodDatas.get(position);
        // centerCrop fills the fixed-size view and crops any overflow; both the source and the
        // result are kept in the disk cache.
        requestManager.load(goodData.cover).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().into(viewHolder.item_img);

        viewHolder.tv_shop_case_title.setText(goodData.name);
        viewHolder.tv_shop_case_desc.setText(goodData.subtitle);

        // The city is passed to the sell status view, which is then set to GONE a few lines below,
        // so it does not show in this list.
        viewHolder.layout_sell_status.showCityNo(goodData.city);
        // ImageSelector picks the top-left icon from the limit, discount and 3D flags, at the
        // normal size.
        ImageSelector.getInstance().selectGoodsTopLeftIcon(viewHolder.iv_limit, goodData.is_limit, goodData.is_discount, goodData.is_3d, ImageSelector.ICOM_SIZE_NOMAL);

        // INVISIBLE keeps the marker's space in the layout while it is hidden.
        if ("1".equals(goodData.is_new)) {
            viewHolder.iv_is_new.setVisibility(View.VISIBLE);
        } else viewHolder.iv_is_new.setVisibility(View.INVISIBLE);

        viewHolder.layout_sell_status.setVisibility(View.GONE);
        viewHolder.ll_price.setVisibility(View.VISIBLE);
        // The selling price is always shown; the market price row appears only for discounted
        // goods.
        viewHolder.tv_discount_price.setText(goodData.sell_price);
        if ("1".equals(goodData.is_discount)) {
            viewHolder.rl_market_price.setVisibility(View.VISIBLE);
            // The market price is appended to a fixed label prefix; both branches set the
            // visibility explicitly, so a recycled row does not keep the previous item's state.
            viewHolder.tv_market_price.setText("\u539f\u4ef7\uff1a\uffe5" + goodData.market_price);
        } else viewHolder.rl_market_price.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        ImageView item_img;

        LinearLayout ll_price;
        RelativeLayout rl_market_price;
        TextView tv_discount_price, tv_market_price;

        SellStatusLayout layout_sell_status;
        ImageView iv_is_new;
        ImageView iv_limit;

        TextView tv_shop_case_title;
        TextView tv_shop_case_desc;
    }
}
