/*
 * Binds CouponEntity items to item_coupon rows as question and answer pairs. Each entity's title
 * is shown as the question and its content as the answer. Rows reuse a ViewHolder kept in the
 * view's tag.
 */
package com.peltebex.shop.my.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;
import com.peltebex.shop.my.bean.CouponEntity;

import java.util.List;

/**
 * 个人中心 -- 常见问题
 */

public class MyCouponAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<CouponEntity> mCouponData;
    private LayoutInflater mInflater;

    public MyCouponAdapter(Activity activity, List<CouponEntity> oouponData) {
        this.mActivity = activity;
        this.mCouponData = oouponData;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows through ListUtils.getSize.
        return ListUtils.getSize(mCouponData);
    }

    @Override
    public Object getItem(int position) {
        return mCouponData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is recycled, the holder created here is replaced by the one stored in
        // the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against parent without attaching it, so the item's layout attributes apply
            // and the ListView adds the row itself.
            convertView = mInflater.inflate(R.layout.item_coupon, parent, false);
            holder.tv_coupon_question = (TextView) convertView.findViewById(R.id.tv_coupon_question);
            holder.tv_coupon_answer = (TextView) convertView.findViewById(R.id.tv_coupon_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entity at any shown position must be non-null, since its fields are read directly.
        CouponEntity entity= mCouponData.get(position);
        String question = entity.title;
        String answer = entity.content;
        // An empty or null title or content clears the text view, so a recycled row shows no stale text.
        if (!TextUtils.isEmpty(question)) {
            holder.tv_coupon_question.setText(question);
        } else {
            holder.tv_coupon_question.setText("");
        }
        if (!TextUtils.isEmpty(answer)) {
            holder.tv_coupon_answer.setText(answer);
        } else {
            holder.tv_coupon_answer.setText("");
        }
        return convertView;
    }


    /**
     * Holds the two text views of a row and is created once for each inflated view.
     */
    public class ViewHolder {
        private TextView tv_coupon_question,tv_coupon_answer;
    }


}
