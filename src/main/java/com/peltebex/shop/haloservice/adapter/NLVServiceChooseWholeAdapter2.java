/*
 * Lists whole-service options, each row with a checkbox, a title and either a quantity selector or
 * a text body. Row state lives in the ChooseWholeServiceEntity items: clicking a row flips
 * is_selected and quantity changes write num. Both report through OnChangeListener, so the owner
 * can recompute from the shared list. The listener is called without a null check, so the
 * constructor needs a non-null one.
 */
package com.peltebex.shop.haloservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.good.view.NumSelectHelper;
import com.peltebex.shop.haloservice.bean.ChooseWholeServiceEntity;

import java.util.List;

public class NLVServiceChooseWholeAdapter2 extends BaseAdapter {
    private Context context;
    private List<ChooseWholeServiceEntity> list;
    private OnChangeListener ls;

    public NLVServiceChooseWholeAdapter2(Context context, List<ChooseWholeServiceEntity> list, OnChangeListener ls) {
        this.context = context;
        this.list = list;
        this.ls = ls;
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
        // A row is inflated on every call, so visibility set by an earlier bind, such as the
        // hidden selector or divider, never carries over to another item.
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_whole2, parent, false);
        final LinearLayout ll_canclick = (LinearLayout) view.findViewById(R.id.ll_canclick);
        final CheckBox cb_choose = (CheckBox) view.findViewById(R.id.cb_choose);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        LinearLayout ll_goods_selector = (LinearLayout) view.findViewById(R.id.ll_goods_selector);
        final ChooseWholeServiceEntity bean = list.get(position);
        if (bean.type == 0) {// 条目是数量选择
            ll_goods_selector.setVisibility(View.VISIBLE);
            NumSelectHelper numSelectHelper = new NumSelectHelper(ll_goods_selector);
            numSelectHelper.setUnit(bean.unit);
            // The selector has a floor of 1 and starts from the item's stored num.
            numSelectHelper.setMIN_NUM(1);
            numSelectHelper.setNum(bean.num);
            numSelectHelper.setOnNumChangeListener(new NumSelectHelper.OnNumChangeListener() {
                @Override
                public void onNumChanged(int num, int changenum) {
                    // The new count is always stored, but the owner is told only while the row is
                    // selected; changes on an unselected row stay silent until the row is picked,
                    // and the click handler below then reports.
                    bean.num = num;
                    if (bean.is_selected) {
                        ls.onChanged();
                    }
                }
            });
            tv_content.setVisibility(View.GONE);
        } else {
            ll_goods_selector.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(bean.content);
        }
        tv_title.setText(bean.title);
        cb_choose.setChecked(bean.is_selected);
        ll_canclick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A click anywhere in ll_canclick toggles the flag and mirrors it into the
                // checkbox; the listener fires both when selecting and when unselecting.
                bean.is_selected = !bean.is_selected;
                cb_choose.setChecked(bean.is_selected);
                ls.onChanged();
            }
        });
        // Only the last row hides its divider; INVISIBLE keeps the row's height unchanged.
        if (position == list.size() - 1) {
            view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class Holder {
        CheckBox cb_choose;
        LinearLayout ll_canclick;
        TextView tv_title;
        TextView tv_content;
        LinearLayout ll_goods_selector;
        NumSelectHelper numSelectHelper;
    }

    /**
     * Called after a row is toggled, or after a quantity change on a selected row.
     */
    public interface OnChangeListener {
        void onChanged();
    }

}
