/*
 * Renders VoucherListData items as item_my_voucher rows: it fills in the type, amount, minimum
 * spend and expiry text, then styles the row by its status string. Status "0" gives the
 * theme-colored look with no stamp. Statuses "1" and "2" grey out the texts and the edge and show
 * a used or expired stamp in iv_signal. Views are recycled through a ViewHolder kept in the row's
 * tag, so styling set for one voucher stays on the view until a later bind changes it.
 */
package com.peltebex.shop.my.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.VoucherListData;

import java.util.List;

/**
 * 我的代金券适配器
 */

public class MyVoucherAdapter extends BaseAdapter {

    /**
     * Used to resolve the colors for the status styling.
     */
    private Activity mActivity;
    private List<VoucherListData> mVoucherData;
    private LayoutInflater mInflater;


    public MyVoucherAdapter(Activity activity, List<VoucherListData> voucherData) {
        this.mActivity = activity;
        this.mVoucherData = voucherData;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows; the other methods index it directly.
        return ListUtils.getSize(mVoucherData);
    }

    @Override
    public Object getItem(int position) {
        return mVoucherData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_voucher, parent, false);
            holder.tv_voucher_type = (TextView) convertView.findViewById(R.id.tv_voucher_type);
            holder.tv_yuan = (TextView) convertView.findViewById(R.id.tv_yuan);
            holder.tv_voucher_price = (TextView) convertView.findViewById(R.id.tv_voucher_price);
            holder.tv_voucher_limit_price = (TextView) convertView.findViewById(R.id.tv_voucher_limit_price);
            holder.tv_voucher_end_date = (TextView) convertView.findViewById(R.id.tv_voucher_end_date);
            holder.iv_voucher_edge = (ImageView) convertView.findViewById(R.id.iv_voucher_edge);
            holder.iv_signal = (ImageView) convertView.findViewById(R.id.iv_signal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry at this position must be non-null; its five string fields drive all the text
        // and styling.
        VoucherListData voucherBean = mVoucherData.get(position);
        String type = voucherBean.title;
        String price = voucherBean.price;
        String limit_price = voucherBean.limit_price;
        String voucher_end_date = voucherBean.end_date;
        String status = voucherBean.status;
        if (!TextUtils.isEmpty(type)) {
            holder.tv_voucher_type.setText(type);
        } else {
            holder.tv_voucher_type.setText("");
        }
        if (!TextUtils.isEmpty(price)) {
            // The amount is shown as given. The tv_yuan view next to it only has its color
            // changed, never its text.
            holder.tv_voucher_price.setText(price);
        } else {
            holder.tv_voucher_price.setText("");
        }
        if (!TextUtils.isEmpty(limit_price)) {
            // With limit_price "200" this reads ·满200元可用, and an empty value clears the line.
            holder.tv_voucher_limit_price.setText("·满" + limit_price + "元可用");
        } else {
            holder.tv_voucher_limit_price.setText("");
        }
        if (!TextUtils.isEmpty(voucher_end_date)) {
            // Set only when a date exists. An empty date is cleared only by the later rewrite,
            // which runs only when status is non-empty.
            holder.tv_voucher_end_date.setText("·" + voucher_end_date + "到期");
        }

        // An empty status skips all styling and the date rewrite below.
        if (!TextUtils.isEmpty(status)) {
            // Status values are compared as strings, and a value other than "0", "1" or "2"
            // matches no case and changes no styling.
            switch (status) {
                case "0":
                    //未使用
                    if (holder.iv_signal.getVisibility() == View.VISIBLE) {
                        holder.iv_signal.setVisibility(View.GONE);
                    }
                    // The edge image and every text color are set in each case, so a row recycled
                    // from a used voucher loses its grey look.
                    holder.iv_voucher_edge.setImageResource(R.drawable.img_virtual_edge);
                    holder.tv_yuan.setTextColor(mActivity.getResources().getColor(R.color.app_theme_bg_color));
                    holder.tv_voucher_price.setTextColor(mActivity.getResources().getColor(R.color.app_theme_bg_color));
                    holder.tv_voucher_type.setTextColor(mActivity.getResources().getColor(R.color.a666666));
                    holder.tv_voucher_limit_price.setTextColor(mActivity.getResources().getColor(R.color.a666666));
                    holder.tv_voucher_end_date.setTextColor(mActivity.getResources().getColor(R.color.a666666));
                    break;
                case "1":
                    //已使用
                    if (holder.iv_signal.getVisibility() == View.GONE) {
                        holder.iv_signal.setVisibility(View.VISIBLE);
                    }
                    holder.iv_voucher_edge.setImageResource(R.drawable.img_virtual_edge_grey);
                    holder.tv_yuan.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.tv_voucher_price.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.tv_voucher_type.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.tv_voucher_limit_price.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.tv_voucher_end_date.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.iv_signal.setImageResource(R.drawable.img_has_been_used);
                    break;
                case "2":
                    //已过期
                    if (holder.iv_signal.getVisibility() == View.GONE) {
                        holder.iv_signal.setVisibility(View.VISIBLE);
                    }
                    holder.iv_voucher_edge.setImageResource(R.drawable.img_virtual_edge_grey);
                    holder.tv_yuan.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.tv_voucher_price.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.tv_voucher_type.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.tv_voucher_limit_price.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.tv_voucher_end_date.setTextColor(mActivity.getResources().getColor(R.color.d7d7d7));
                    holder.iv_signal.setImageResource(R.drawable.img_expired);
                    break;
            }
            // Rewrites the expiry text so that an empty date clears any value left by a recycled
            // row; a date X becomes ·X到期.
            holder.tv_voucher_end_date.setText(TextUtils.isEmpty(voucher_end_date) ? "" : "·" + voucher_end_date + "到期");
        }
        return convertView;
    }


    /**
     * Holds the row's views, filled in once when the row is inflated.
     */
    public class ViewHolder {
        private ImageView iv_voucher_edge, iv_signal;
        private TextView tv_voucher_type, tv_yuan, tv_voucher_price, tv_voucher_limit_price, tv_voucher_end_date;
    }


}
