/*
 * Lists whole-service detail lines, each with a title and a whole-number price. Rows are recycled
 * through a ViewHolder kept in the view tag. The list given to the constructor is read directly on
 * every call, so edits to it show once the adapter is notified.
 */
package com.peltebex.shop.haloservice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.WholeServiceBeanDetail;

import java.util.List;

public class WholeServiceDetailAdapter extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<WholeServiceBeanDetail> mWholeServiceBeanDetailList;

    public WholeServiceDetailAdapter(Activity activity, List<WholeServiceBeanDetail> wholeServiceBeanDetailList) {
        mActivity = activity;
        mWholeServiceBeanDetailList = wholeServiceBeanDetailList;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mWholeServiceBeanDetailList);
    }

    @Override
    public Object getItem(int position) {
        return mWholeServiceBeanDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_whole_service, viewGroup, false);
            holder.tv_whole_service_detail = (TextView) convertView.findViewById(R.id.tv_whole_service_detail);
            holder.tv_whole_service_price = (TextView) convertView.findViewById(R.id.tv_whole_service_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WholeServiceBeanDetail wholeServiceBeanDetail = mWholeServiceBeanDetailList.get(position);
        String title = wholeServiceBeanDetail.title;
        double price = wholeServiceBeanDetail.price;
        // An empty title clears the view's existing text.
        if (!TextUtils.isEmpty(title)) {
            holder.tv_whole_service_detail.setText(title);
        } else {
            holder.tv_whole_service_detail.setText("");
        }
        // String.valueOf of a double is never empty, since it yields digits, "NaN" or "Infinity",
        // so this branch runs on every bind and a recycled row's price is always replaced.
        if (!TextUtils.isEmpty(String.valueOf(price))) {
            // %.0f rounds to a whole number, half up, in the default locale; e.g. 1299.5 shows
            // ￥1300 and 88.4 shows ￥88.
            holder.tv_whole_service_price.setText("￥" + String.format("%.0f", price));
        }

        return convertView;
    }

    /**
     * Holds the title and price views of one row; getView creates one for each newly inflated row.
     */
    public class ViewHolder {
        private TextView tv_whole_service_detail;
        private TextView tv_whole_service_price;

    }
}
