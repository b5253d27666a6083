/*
 * Shows one row per spec group of a goods item, each with the group name and a FlowTagLayout of
 * values backed by GVChooseVirtualAdapter. Tapping a value first runs a stock check. If the check
 * passes, the value becomes the only selected one in its group, the grid is redrawn and
 * onChooseChanged is called so the caller can react. Selections live in the is_selected flags of
 * the shared GoodDetailBean, which findSku reads to build the full SKU key across all groups.
 */
package com.peltebex.shop.good.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peltebex.library.special.view.flowtag.FlowTagLayout;
import cn.peltebex.library.special.view.flowtag.OnTagClickListener;

import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.GoodDetailBean;
import com.peltebex.shop.good.bean.SkuBean;
import com.peltebex.shop.good.bean.SpecBean;

import java.util.List;

/**
 * ListView适配器
 */
public class LVChooseVirtualAdapter extends BaseAdapter {

    private List<SpecBean> list;
    private GoodDetailBean goodDetailBean;
    private Context context;
    /**
     * Optional callback; when it is null, the notification is skipped.
     */
    private OnChooseChangeListener ls;

    public interface OnChooseChangeListener {

        public void onChooseChanged();

    }

    public LVChooseVirtualAdapter(Context context, GoodDetailBean goodDetailBean, OnChooseChangeListener ls) {
        this.context = context;
        list = goodDetailBean.data.specs;
        this.ls = ls;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and creates a new grid adapter, so selection state survives
        // only in the bean, not in the views.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_lv, parent, false);
        TextView type_name = (TextView) convertView.findViewById(R.id.tv_type_name);

        FlowTagLayout ngv_choose = (FlowTagLayout) convertView.findViewById(R.id.ngv_choose);


        final SpecBean bean = list.get(position);

        type_name.setText(bean.name);

        // The row position is passed to the grid as the spec group index.
        final GVChooseVirtualAdapter adapter = new GVChooseVirtualAdapter(context,
                goodDetailBean, position);
        ngv_choose.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ngv_choose
                .setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public void onItemClick(FlowTagLayout parent, View view,
                                            int position) {

                        SkuBean skuBean = null;
                        StringBuffer sku_key = new StringBuffer();
                        sku_key.append(";");
                        // As in GVChooseVirtualAdapter, the key is built from the first spec
                        // group's value at the tapped index, for example ";3:7;".
                        sku_key.append(goodDetailBean.data.specs.get(0).value.get(position).spec_id + ":" + goodDetailBean.data.specs.get(0).value.get(position).id);
                        sku_key.append(";");
                        for (int i = 0; i < goodDetailBean.data.sku.size(); i++) {
                            if (sku_key.toString().equals(goodDetailBean.data.sku.get(i).specs_key)) {
                                skuBean = goodDetailBean.data.sku.get(i);
                            }
                        }
                        // A matching SKU with zero or negative stock makes the tap do nothing: the
                        // selection does not change and no callback is made.
                        if (skuBean != null && Integer.parseInt(skuBean.store_nums) <= 0) {
                            return;
                        }
                        // Clears every other value in this row's group so that at most one stays
                        // selected; other groups are left untouched.
                        for (int i = 0; i < bean.value.size(); i++) {
                            if (i == position) {
                                bean.value.get(i).is_selected = true;
                            } else {
                                bean.value.get(i).is_selected = false;
                            }
                        }
                        // Redraws this row's grid so the new selected style appears before the
                        // listener is told.
                        adapter.notifyDataSetChanged();
                        if (ls != null) {
                            ls.onChooseChanged();
                        }

                    }
                });
        return convertView;
    }

    //寻找当前选择的item
    private SkuBean findSku() {
        SkuBean skuBean = null;
        StringBuffer sku_key = new StringBuffer();
        sku_key.append(";");
        // Takes the first selected value of each group, in group order; with 3:7 and 4:9 selected,
        // the key is ";3:7;4:9;". A group with no selection adds nothing to the key.
        for (int j = 0; j < goodDetailBean.data.specs.size(); j++) {
            for (int i = 0; i < goodDetailBean.data.specs.get(j).value.size(); i++) {
                if (goodDetailBean.data.specs.get(j).value.get(i).is_selected) {
                    sku_key.append(goodDetailBean.data.specs.get(j).value.get(i).spec_id + ":" + goodDetailBean.data.specs.get(j).value.get(i).id);
                    sku_key.append(";");
                    break;
                }
            }
        }
        // Returns the first SKU whose specs_key equals the key, or null when none matches.
        for (int i = 0; i < goodDetailBean.data.sku.size(); i++) {
            if (sku_key.toString().equals(goodDetailBean.data.sku.get(i).specs_key)) {
                skuBean = goodDetailBean.data.sku.get(i);
                break;
            }
        }
        return skuBean;
    }

}
