/*
 * Builds one row per SpecBean, showing its name above a FlowTagLayout of its values through a
 * GVChooseAdapter. Tapping a tag makes that value the only selected one in its group by rewriting
 * is_selected across bean.value. It then refreshes the tags and notifies the
 * OnChooseChangeListener.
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

public class LVServiceChooseAdapter extends BaseAdapter {

    private Context context;
    private List<SpecBean> list;
    private OnChooseChangeListener ls;

    public LVServiceChooseAdapter(Context context, List<SpecBean> list, OnChooseChangeListener ls) {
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
        // convertView is ignored and a new row is inflated on every call, so each bind also builds
        // a fresh tag adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_choose, parent, false);
        TextView type_name = (TextView) view.findViewById(R.id.tv_type_name);
        FlowTagLayout ftl_choose = (FlowTagLayout) view.findViewById(R.id.ftl_choose);

        final SpecBean bean = list.get(position);
        type_name.setText(bean.name);

        //参数组
        final GVChooseAdapter adapter = new GVChooseAdapter(context, bean.value);
        ftl_choose.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        //参数的监听事件
        ftl_choose.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // One choice per group: with 3 values and a tap on position 1, the flags become
                // false, true, false. The flags are written to the SpecBean objects in list, so
                // the choice survives when the row is rebuilt.
                for (int i = 0; i < bean.value.size(); i++) {
                    if (i == position) {
                        bean.value.get(i).is_selected = true;
                    } else {
                        bean.value.get(i).is_selected = false;
                    }
                }

                adapter.notifyDataSetChanged();

                // The listener is optional; when it is null, the notification is skipped.
                if(ls != null){
                    ls.onChooseChanged();
                }
            }
        });
        return view;
    }

    public interface OnChooseChangeListener {
        public void onChooseChanged();
    }
}
