/*
 * Binds case entries to item_my_case rows with the same cover, title and subtitle logic as the D3
 * list, but here the update label is shown and clickable. The label's text depends on the entry's
 * update flag. A click passes the entry's name, flag and id to an optional onUpdateLevelListener
 * that the caller sets.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.my.bean.MyCaseBean;

import java.util.List;

/**
 * 高级款适配器
 */

public class MyCaseNd3Adapter extends BaseAdapter {
    private List<MyCaseBean.DataBean.Nd3Bean> mCaseNd3Data;
    private LayoutInflater mInflater;
    private RequestManager requestManager;
    /**
     * Kept so the update label's string resources can be read.
     */
    private Activity activity;
    /**
     * May stay null; a click then does nothing beyond the tracking call.
     */
    private onUpdateLevelListener listener;

    public MyCaseNd3Adapter(Activity activity, List<MyCaseBean.DataBean.Nd3Bean> data) {
        mCaseNd3Data = data;
        this.activity=activity;
        mInflater = LayoutInflater.from(activity);
        requestManager = Glide.with(activity);
    }

    /**
     * The click handler reads this field at the moment of the click, so a listener set after rows
     * are bound still receives their clicks.
     */
    public void setUpdateLevelListener(onUpdateLevelListener listener) {
         this.listener=listener;
    }


    @Override
    public int getCount() {
        return ListUtils.getSize(mCaseNd3Data);
    }

    @Override
    public Object getItem(int position) {
        return mCaseNd3Data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_case, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.case_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
            viewHolder.tvUpdate = (TextView) convertView.findViewById(R.id.tv_update);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MyCaseBean.DataBean.Nd3Bean myCaseBean = mCaseNd3Data.get(position);

        if (myCaseBean != null) {

            //后台返回的封面
            if (!TextUtils.isEmpty(myCaseBean.getCover())) {
                requestManager
                        .load(myCaseBean.getCover())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .crossFade()
                        .into(viewHolder.imageView);
            } else {
                // Cancels a pending cover load on a recycled row, so an earlier image cannot
                // appear after the row has been reused.
                Glide.clear(viewHolder.imageView);
                viewHolder.imageView.setImageDrawable(null);
            }

            //方案的标题
            if (!TextUtils.isEmpty(myCaseBean.getName())) {
                viewHolder.title.setText(myCaseBean.getName());
            } else {
                viewHolder.title.setText("");
            }

            //方案的介绍
            if (!TextUtils.isEmpty(myCaseBean.getSubtitle())) {
                viewHolder.introduction.setText(myCaseBean.getSubtitle());
            } else {
                viewHolder.introduction.setText("");
            }

            // An update flag of 0 shows the id_working string and 1 shows the update string. Any
            // other value sets no text here.
            if (myCaseBean.getUpdate() == 0) {
                viewHolder.tvUpdate.setText(activity.getResources().getString(R.string.id_working));
            } else if (myCaseBean.getUpdate() == 1) {

                viewHolder.tvUpdate.setText(activity.getResources().getString(R.string.update));
            }

            // A new listener is attached on every bind, so it captures the entry now at this
            // position and not the one the recycled row held before.
            viewHolder.tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // Reports the click to the GrowingIO SDK before the app's own handling runs.
                    VdsAgent.onClick(this, view);
                    if (listener!=null){
                        listener.onUpdateLevel(view, myCaseBean.getName(), myCaseBean.getUpdate(), myCaseBean.getId());
                    }
                }
            });

        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView introduction;
        TextView tvUpdate;

    }

    /**
     * The host implements this to act on a click on a row's update label; it receives the clicked
     * view and the entry's raw name, update flag and id.
     */
    public interface onUpdateLevelListener {
        void onUpdateLevel(View view, String name, int update, String id);
    }

}
