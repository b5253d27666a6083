/*
 * Binds a list of case entries to item_my_case rows for an AdapterView and reuses inflated rows
 * through a ViewHolder stored in the view's tag. Each row shows a cover loaded by Glide, a title
 * and a subtitle, and the update label is always hidden. This differs from MyCaseNd3Adapter, which
 * uses the same layout but shows that label.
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
import com.peltebex.shop.R;
import com.peltebex.shop.my.bean.MyCaseBean;

import java.util.List;

/**
 * 我的方案适配器
 */

public class MyCaseD3Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MyCaseBean.DataBean.D3Bean> mCaseD3Data;
    private RequestManager requestManager;

    public MyCaseD3Adapter(Activity activity, List<MyCaseBean.DataBean.D3Bean> data) {
        mCaseD3Data = data;
        mInflater = LayoutInflater.from(activity);
        // Glide.with(activity) ties every image request to the activity's lifecycle, so loads
        // pause and stop along with it.
        requestManager = Glide.with(activity);
    }


    @Override
    public int getCount() {
        // ListUtils.getSize counts a null list as 0, so a null list shows no rows. getItem and
        // getView still index the list directly.
        return ListUtils.getSize(mCaseD3Data);
    }

    @Override
    public Object getItem(int position) {
        return mCaseD3Data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // With no parent passed, the layout_ attributes on the item's root element are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_my_case, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.case_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
            viewHolder.tvUpdate = (TextView) convertView.findViewById(R.id.tv_update);
            // Storing the holder on the row lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MyCaseBean.DataBean.D3Bean myCaseBean = mCaseD3Data.get(position);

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
                // Clearing cancels any cover load still pending on a recycled row, so an earlier
                // image cannot arrive and replace the empty one.
                Glide.clear(viewHolder.imageView);
                viewHolder.imageView.setImageDrawable(null);
            }

            //方案的标题
            if (!TextUtils.isEmpty(myCaseBean.getName())) {
                viewHolder.title.setText(myCaseBean.getName());
            } else {
                // Each text is reset when its value is empty, so a reused row keeps no text from
                // the item it showed before.
                viewHolder.title.setText("");
            }

            //方案的介绍
            if (!TextUtils.isEmpty(myCaseBean.getSubtitle())) {
                viewHolder.introduction.setText(myCaseBean.getSubtitle());
            } else {
                viewHolder.introduction.setText("");
            }

            // The update label is hidden for every entry in this list.
            viewHolder.tvUpdate.setVisibility(View.GONE);


        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView introduction;
        TextView tvUpdate;
    }

}
