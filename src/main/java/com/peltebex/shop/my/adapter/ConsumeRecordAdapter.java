/*
 * Shows consumption records as rows of note, time and amount. Each row's three text views are
 * looked up once, when the row is inflated, and kept in a ViewHolder set as the row's tag.
 * Rebinding a recycled row then only sets text.
 */
package com.peltebex.shop.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;
import com.peltebex.shop.my.bean.RecordData;

import java.util.List;

/**
 * 消费记录适配器: one row per record (note, time, amount)
 */
public class ConsumeRecordAdapter extends BaseAdapter {
    private List<RecordData> mRecordData;
    private LayoutInflater mInflater;

    public ConsumeRecordAdapter(Context context, List<RecordData> recordData) {
        this.mRecordData = recordData;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mRecordData);
    }

    @Override
    public Object getItem(int position) {
        return mRecordData.get(position);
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
            convertView = mInflater.inflate(R.layout.item_record, parent, false);
            holder.tv_record_note = (TextView) convertView.findViewById(R.id.tv_record_note);
            holder.tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.tv_record_amount = (TextView) convertView.findViewById(R.id.tv_record_amount);
            // The tag is what lets the else branch get the holder back for a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecordData record = mRecordData.get(position);
        holder.tv_record_note.setText(record.note);
        holder.tv_record_time.setText(record.time);
        // All three fields are set on every bind, so a recycled row keeps nothing of its previous
        // record.
        holder.tv_record_amount.setText(record.amount);
        return convertView;
    }

    /**
     * Caches the three text views of one row so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView tv_record_note;
        TextView tv_record_time;
        TextView tv_record_amount;
    }
}
