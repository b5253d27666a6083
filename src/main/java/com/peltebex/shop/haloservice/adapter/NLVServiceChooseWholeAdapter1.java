/*
 * Lists spec groups, each row holding a title and a FlowTagLayout of options from a
 * GVChooseAdapter over the group's value list. A tag click leaves only that option selected by
 * writing is_selected straight into the shared SpecBean items. It then refreshes the tags and
 * calls OnChooseChangeListener, so the owner can reread the selection from the same list it passed
 * in.
 */
package com.peltebex.shop.haloservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peltebex.library.special.view.flowtag.FlowTagLayout;
import cn.peltebex.library.special.view.flowtag.OnTagClickListener;

import com.peltebex.shop.R;
import com.peltebex.shop.good.adapter.GVChooseAdapter;
import com.peltebex.shop.good.bean.SpecBean;

import java.util.List;

public class NLVServiceChooseWholeAdapter1 extends BaseAdapter {
    private Context context;
    private List<SpecBean> list;
    private OnChooseChangeListener ls;

    public NLVServiceChooseWholeAdapter1(Context context, List<SpecBean> list, OnChooseChangeListener ls) {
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
        // convertView is not reused: every call inflates a row and builds a new GVChooseAdapter,
        // so the tags shown always reflect the bean's current is_selected flags.
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_choose, parent, false);
        TextView type_name = (TextView) view.findViewById(R.id.tv_type_name);
        FlowTagLayout ftl_choose = (FlowTagLayout) view.findViewById(R.id.ftl_choose);
        final SpecBean bean = list.get(position);
        type_name.setText(bean.name);
        final GVChooseAdapter adapter = new GVChooseAdapter(context, bean.value);
        ftl_choose.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ftl_choose.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                for (int i = 0; i < bean.value.size(); i++) {
                    if (i == position) {
                        bean.value.get(i).is_selected = true;
                    } else {
                        bean.value.get(i).is_selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
                // The listener is optional in this adapter; a null listener only skips the
                // callback.
                if (ls != null) {
                    ls.onChooseChanged();
                }
            }

        });
        return view;
    }

    /**
     * Fires after each tag click, once the flags in the SpecBean list have been updated.
     */
    public interface OnChooseChangeListener {
        void onChooseChanged();
    }


}
