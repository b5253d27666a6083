/*
 * Binds a list of BanquetBean items to item_choose_banquet rows, each with a Glide-loaded cover, a
 * name, a check box and a divider. The caller marks one banquet by name through setBanquet, which
 * redraws the list. While a row is bound, getView checks its box when the row's name equals that
 * mark and reports the row's position to the onSelectedListener given in the constructor.
 */
package com.peltebex.shop.haloservice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.BanquetData;

import java.util.List;

public class ChooseBanquetAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<BanquetData.BanquetBean> mBanquetData;
    private onSelectedListener selectedListener;

    /**
     * Name of the chosen banquet. Rows match on name, so two banquets with the same name would
     * both be checked. When this is null or empty, getView leaves the check boxes as they are.
     */
    private String selecteBanqueted;
    private boolean isSelected = false;
    private RequestManager mRequestManager;


    public ChooseBanquetAdapter(Activity activity, List<BanquetData.BanquetBean> banqueted, onSelectedListener selectedListener) {
        this.mActivity = activity;
        mBanquetData = banqueted;
        mInflater = LayoutInflater.from(mActivity);
        // Glide requests made through this manager follow the activity's lifecycle.
        mRequestManager = Glide.with(mActivity);
        this.selectedListener = selectedListener;
    }

    public void setBanquet(String name) {
        selecteBanqueted = name;
        // Redraws the list so that getView compares every visible row's name with the new mark.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mBanquetData);
    }

    @Override
    public Object getItem(int position) {
        return mBanquetData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_choose_banquet, parent, false);
            holder.ll_banquet = (LinearLayout) convertView.findViewById(R.id.ll_banquet);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.image_banquet = (ImageView) convertView.findViewById(R.id.image_banquet);
            holder.cb_banquet = (CheckBox) convertView.findViewById(R.id.cb_banquet);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BanquetData.BanquetBean banqueted = mBanquetData.get(position);
        String cover = banqueted.cover;
        String name = banqueted.name;

        if (!TextUtils.isEmpty(cover)) {
            mRequestManager.load(cover).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_loading_bg).error(R.drawable.img_loading_bg).into(holder.image_banquet);
        } else {
            // Even without a cover URL, the load still goes through into(). This replaces a
            // recycled row's earlier image or pending request with the img_loading_bg drawable.
            mRequestManager.load((String) null).placeholder(R.drawable.img_loading_bg).error(R.drawable.img_loading_bg).into(holder.image_banquet);
        }
        if (!TextUtils.isEmpty(name)) {
            holder.tv_name.setText(name);
        } else {
            holder.tv_name.setText("");
        }
        // The last row hides its divider; with 4 banquets, only position 3 is GONE. Both branches
        // set visibility because the row may be recycled.
        if (position == mBanquetData.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(selecteBanqueted)) {
            if (selecteBanqueted.equals(name)) {
                holder.cb_banquet.setChecked(true);
                if (selectedListener != null) {
                    // This runs every time the matching row is bound, not only on a tap. The
                    // listener can therefore receive the same position repeatedly as the list
                    // scrolls or redraws.
                    selectedListener.onSelected(position);
                }
            } else {
                holder.cb_banquet.setChecked(false);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        private LinearLayout ll_banquet;
        private TextView tv_name;
        private ImageView image_banquet;
        private View line;
        public CheckBox cb_banquet;
    }

    public interface onSelectedListener {
        void onSelected(int position);
    }


}
