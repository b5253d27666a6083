/*
 * Feeds the value choices of one spec group to a tag grid and styles each one as out of stock,
 * selected or normal. The stock check builds a key of the form ";spec_id:id;" and compares it with
 * each SKU's specs_key. The selected flag is set by LVChooseVirtualAdapter when a tag is tapped.
 */
package com.peltebex.shop.good.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.GoodDetailBean;
import com.peltebex.shop.good.bean.SkuBean;
import com.peltebex.shop.good.bean.SpecValue;

import java.util.List;

/**
 * GridView适配器
 */
public class GVChooseVirtualAdapter extends BaseAdapter {

    private List<SpecValue> list;
    private GoodDetailBean goodDetailBean;
    private Context context;

    public GVChooseVirtualAdapter(Context context, GoodDetailBean goodDetailBean,
                                  int position) {
        this.context = context;
        // The position argument is the index of the spec group whose values this grid shows.
        list = goodDetailBean.data.specs.get(position).value;
        this.goodDetailBean = goodDetailBean;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.item_choose_gv, parent, false);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_content);
        final SpecValue bean = list.get(position);
        tv_name.setText(bean.name);
        SkuBean skuBean = null;
        Log.e("positon", position + "|" + bean.name);
        StringBuffer sku_key = new StringBuffer();
        sku_key.append(";");
        // The key uses the value at this index in the first spec group; for example, spec_id 3 and
        // id 7 give ";3:7;".
        sku_key.append(goodDetailBean.data.specs.get(0).value.get(position).spec_id + ":" + goodDetailBean.data.specs.get(0).value.get(position).id);
        sku_key.append(";");
        // The loop has no break, so the last SKU whose specs_key matches wins; no match leaves
        // skuBean null and skips the out-of-stock style.
        for (int i = 0; i < goodDetailBean.data.sku.size(); i++) {
            if (sku_key.toString().equals(goodDetailBean.data.sku.get(i).specs_key)) {
                skuBean = goodDetailBean.data.sku.get(i);
            }
        }
        // Stock is checked before selection, so an out-of-stock value gets the dimmed style even
        // when it is marked selected; parseInt throws NumberFormatException if store_nums is not
        // numeric.
        if (skuBean != null && Integer.parseInt(skuBean.store_nums) <= 0){
            tv_name.setBackgroundResource(R.drawable.shape_choose_zero);
            tv_name.setTextColor(Color.parseColor("#d2d2d2"));
        }else if (bean.is_selected) {
            tv_name.setBackgroundResource(R.drawable.btn_box_choose_s);
            tv_name.setTextColor(Color.parseColor("#FF4455"));
        } else {
            tv_name.setBackgroundResource(R.drawable.btn_box_choose_n);
            tv_name.setTextColor(Color.parseColor("#222222"));
        }

        return convertView;
    }

}
