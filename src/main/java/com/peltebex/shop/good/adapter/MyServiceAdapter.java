/*
 * Shows service entries as rows with a title, a subtitle and a cover image, and can turn the last
 * position into a "more" row. getView reads the stored is_add_null flag on every call and either
 * inflates item_more or delegates to getItemView. getItemView reuses recycled rows through
 * ViewHolder tags and loads covers through one Glide RequestManager held for the activity.
 */
package com.peltebex.shop.good.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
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
import com.peltebex.shop.good.bean.ServiceData;
import com.peltebex.shop.my.util.SharePreferenceUtil;

import java.util.List;

public class MyServiceAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<ServiceData.ServiceBean.Service> mServiceData;
    private static final int TYPE_COUNT = 2;
    public static final int TYPE_FIRST = 100;
    public static final int TYPE_SECOND = 102;
    /**
     * Created once from the activity, so every cover load shares the activity's Glide lifecycle.
     */
    private RequestManager mRequestManager;
    private LayoutInflater mInflater;

    public MyServiceAdapter(Activity activity, List<ServiceData.ServiceBean.Service> serviceList) {
        this.mActivity = activity;
        this.mServiceData = serviceList;
        mInflater = LayoutInflater.from(mActivity);
        mRequestManager = Glide.with(mActivity);
    }


    @Override
    public int getCount() {
        // Counts every element, including the last one that getView replaces when the flag is set.
        return ListUtils.getSize(mServiceData);
    }

    @Override
    public Object getItem(int i) {
        return mServiceData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View itemView;
        // Read on each call, so a change to the flag shows at the next redraw without rebuilding
        // the adapter.
        boolean isAddNull = SharePreferenceUtil.getInstance().getBooleanValue(mActivity, "is_add_null");
        if (isAddNull) {
            // With the flag set, the last position becomes the more row. With 4 services,
            // positions 0 to 2 show services and position 3 shows item_more, so the fourth
            // service's fields are never read. A null list also lands here instead of failing in
            // getItemView.
            if (mServiceData == null || position >= mServiceData.size() - 1) {
                // The more row is always inflated fresh and ignores the recycled view, so it
                // carries no ViewHolder tag.
                itemView = mInflater.inflate(R.layout.item_more, viewGroup, false);
                if (itemView.getVisibility() == View.GONE) {
                    itemView.setVisibility(View.VISIBLE);
                }
            } else {
                itemView = getItemView(position, view, viewGroup);
            }
        } else {
            itemView = getItemView(position, view, viewGroup);
        }
        return itemView;
    }

    @NonNull
    private View getItemView(int position, View view, ViewGroup viewGroup) {
        View itemView;
        ViewHolder viewHolder;
            // a recycled "more" view carries no holder, so it is inflated anew
            if (view == null || !(view.getTag() instanceof ViewHolder)) {
                viewHolder = new ViewHolder();
                itemView = mInflater.inflate(R.layout.item_service, viewGroup, false);
                viewHolder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                viewHolder.tv_description = (TextView) itemView.findViewById(R.id.tv_description);
                viewHolder.iv_show = (ImageView) itemView.findViewById(R.id.iv_show);
                itemView.setTag(viewHolder);
            } else {
                itemView = view;
                viewHolder = (ViewHolder) itemView.getTag();
            }
            ServiceData.ServiceBean.Service serviceBean = mServiceData.get(position);
            String title = serviceBean.name;
            String description = serviceBean.subtitle;
            String cover = serviceBean.cover;
            // Titles and descriptions are reset on every bind, since a recycled row still shows
            // the previous item's values.
            if (!TextUtils.isEmpty(title)) {
                viewHolder.tv_title.setText(title);
            } else {
                viewHolder.tv_title.setText("");
            }
            if (!TextUtils.isEmpty(description)) {
                if (viewHolder.tv_description.getVisibility() == View.GONE) {
                    viewHolder.tv_description.setVisibility(View.VISIBLE);
                }
                viewHolder.tv_description.setText(description);
            } else {
                // Hidden rather than emptied; the branch above makes it visible again when a later
                // item has a description.
                viewHolder.tv_description.setVisibility(View.GONE);
            }
            // An empty cover skips the load and shows the placeholder. The same drawable serves as
            // placeholder and as error image.
            if (!TextUtils.isEmpty(cover)) {
                mRequestManager.load(cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .placeholder(R.drawable.img_loading_circle_bg)
                        .error(R.drawable.img_loading_circle_bg)
                        .into(viewHolder.iv_show);
            } else {
                // Clearing cancels any load still pending for the recycled view, so an earlier
                // item's cover cannot land over the placeholder.
                Glide.clear(viewHolder.iv_show);
                viewHolder.iv_show.setImageResource(R.drawable.img_loading_circle_bg);
            }
        return itemView;
    }

    /**
     * Caches the three child views of an item_service row, so findViewById runs only when a row is
     * inflated.
     */
    public class ViewHolder {
        private ImageView iv_show;
        private TextView tv_title;
        private TextView tv_description;

    }
}
