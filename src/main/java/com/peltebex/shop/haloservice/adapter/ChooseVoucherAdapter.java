/*
 * Shows VoucherListData vouchers in item_choose_voucher rows and checks the one whose id equals
 * selected_id. getView sends each row to setCanSelect when status is "1" and to setCantSelect
 * otherwise. Both fill the same Holder fields but differ in colours, the left edge image and
 * whether the check box can be on. The caller sets and reads back the selected id here; changing
 * it does not redraw the list by itself.
 */
package com.peltebex.shop.haloservice.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.VoucherListData;

import java.util.List;

public class ChooseVoucherAdapter extends BaseAdapter {
    private Context context;
    private List<VoucherListData> list;
    /**
     * Starts as "0", so nothing is checked until an id is set, unless some voucher's id is itself
     * "0".
     */
    private String selected_id="0";

    public ChooseVoucherAdapter(Context context, List<VoucherListData> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_choose_voucher, parent, false);
            holder = new Holder();
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_limit_price = (TextView) convertView.findViewById(R.id.tv_limit_price);
            holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.iv_img_left = (ImageView) convertView.findViewById(R.id.iv_img_left);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        VoucherListData bean = list.get(position);
        //状态为 1 时可使用，其余均不可选
        if (bean.status.equals("1")) {
            setCanSelect(bean, holder);
        } else {
            setCantSelect(bean, holder);
        }
        return convertView;
    }

    /**
     * 可选代金券
     */
    private void setCanSelect(VoucherListData bean, Holder holder) {
        holder.tv_price.setTextColor(ContextCompat.getColor(context, R.color.app_theme_bg_color));
        // The half-size span covers index 0 only, which is the ￥ sign. For price 50 the text is
        // ￥50, with a small ￥ and a full-size 50.
        SpannableString spannablestr = new SpannableString("￥" + bean.price);
        spannablestr.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_price.setText(spannablestr);
        holder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.a666666));
        holder.tv_title.setText(bean.title);
        // Reads ·满{limit_price}元可用; for example, ·满100元可用 for a limit of 100.
        holder.tv_limit_price.setText("·满" + bean.limit_price + "元可用");
        holder.tv_end_time.setTextColor(ContextCompat.getColor(context, R.color.a666666));
        holder.tv_end_time.setText("·" + bean.end_date + "到期");
        holder.iv_img_left.setImageResource(R.drawable.img_virtual_edge);
        // selected_id is the receiver, so a null bean.id just leaves the box unchecked. Both
        // branches set the state because rows are recycled.
        if (selected_id.equals(bean.id)) {
            holder.cb_choose.setChecked(true);
        } else {
            holder.cb_choose.setChecked(false);
        }
    }

    /**
     * 不可选代金券
     */
    private void setCantSelect(VoucherListData bean, Holder holder) {
        holder.tv_price.setTextColor(ContextCompat.getColor(context, R.color.d7d7d7));
        SpannableString spannablestr = new SpannableString("￥" + bean.price);
        spannablestr.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_price.setText(spannablestr);
        holder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.d7d7d7));
        holder.tv_title.setText(bean.title);

        SpannableString span = new SpannableString("!满"+bean.limit_price+"元可用");
        // Only the leading ! takes the theme colour; the rest of the text keeps the TextView's own
        // colour.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_theme_bg_color)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_limit_price.setText(span);

        holder.tv_end_time.setTextColor(ContextCompat.getColor(context, R.color.d7d7d7));
        holder.tv_end_time.setText("·" + bean.end_date + "到期");
        holder.iv_img_left.setImageResource(R.drawable.img_virtual_edge_grey);
        // An unusable voucher always shows unchecked, even if its id equals selected_id.
        holder.cb_choose.setChecked(false);
    }

    /**
     * Stores the id only. The list has to be redrawn, for example with notifyDataSetChanged,
     * before the check boxes follow it.
     */
    public void setSelected_id(String id) {
        this.selected_id = id;
    }

    public String getSelected_id() {
        return this.selected_id;
    }

    class Holder {
        TextView tv_price;//价格
        TextView tv_title;//标题
        TextView tv_limit_price;//限制
        TextView tv_end_time;//结束时间
        ImageView iv_img_left;//左侧图片
        CheckBox cb_choose;//选择
    }
}
