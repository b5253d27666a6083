/*
 * Binds a list of cart product records to list rows, caching each row's child views in a Holder
 * stored as the row's tag so recycled rows skip inflation. Checkbox and quantity changes are
 * written back into the shared records and reported to the OnChooseChangeListener. After a
 * quantity change, quantity editing is locked on every row until the caller reports the request
 * outcome through requestSuccess or a requestFaild overload, which unlock editing and refresh.
 * limit_num decides where divider lines show, and every inflated row's DragView is kept so close()
 * can animate open ones shut.
 */
package com.peltebex.shop.cart.adapter;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.bean.CartBean;
import com.peltebex.shop.cart.utils.ImageSelector;
import com.peltebex.shop.cart.view.DragView;
import com.peltebex.shop.good.view.NumSelectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  购物车主页adapter
 * class:com.peltebex.shop.cart.adapter  CartAdapter.java
 */
public class CartAdapter extends BaseAdapter {

    private Activity activity;
    private List<CartBean.CartData.GoodProductData> list;
    private OnChooseChangeListener ls;
    private RequestManager requestManager;
    /**
     * Every DragView ever inflated, added once per new row in initDragView and never removed;
     * close() walks this list.
     */
    private List<DragView> views;
    private OnItemDeleteListener onItemDeleteListener;
    /**
     * Passed to every row's NumSelectHelper on each bind, so setting it and calling
     * notifyDataSetChanged locks or unlocks quantity editing on all visible rows.
     */
    private boolean numChangeEnable = true;
    /**
     * The record whose quantity changed most recently; the requestFaild overloads roll back its
     * num.
     */
    private CartBean.CartData.GoodProductData bean_reg;
    /**
     * Position boundary for dividers: row limit_num - 1 shows line_1 and row limit_num hides
     * line_2.
     */
    private int limit_num;

    /**
     * The list is kept by reference, so edits the caller makes to it appear after
     * notifyDataSetChanged; the Glide request manager is tied to the activity.
     */
    public CartAdapter(Activity activity, List<CartBean.CartData.GoodProductData> list, int limit_num, OnChooseChangeListener ls) {
        this.activity = activity;
        this.list = list;
        this.ls = ls;
        this.limit_num = limit_num;
        requestManager = Glide.with(activity);
        views = new ArrayList<>();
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
        final Holder holder;
        // Views are found and the NumSelectHelper and DragView listener are set up only when a row
        // is first inflated; recycled rows reuse the Holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cart, parent, false);
            holder = new Holder();
            holder.mCb_cart = (CheckBox) convertView.findViewById(R.id.cb_cart);
            holder.mIv_cart_item = (ImageView) convertView.findViewById(R.id.iv_cart_item);
            holder.mTv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
            holder.mTv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mTv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.line_1 = convertView.findViewById(R.id.line_1);
            holder.line_2 = convertView.findViewById(R.id.line_2);
            holder.iv_limit = (ImageView) convertView.findViewById(R.id.iv_limit);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_num.setVisibility(View.INVISIBLE);
            holder.ll_selector = (LinearLayout) convertView.findViewById(R.id.ll_selector);
            holder.numSelectHelper = new NumSelectHelper(holder.ll_selector);//计算器
            holder.dv = (DragView) convertView.findViewById(R.id.drag_view);
            // Wires this row's DragView to this row's checkbox once; the listener reads the
            // position from the view tag, so it follows whatever record the row currently shows.
            initDragView(holder.dv, holder.mCb_cart);
            convertView.setTag(holder);
        } else {
            holder = (CartAdapter.Holder) convertView.getTag();
        }
        // Refreshed on every bind because a recycled row may now show another record, and the drag
        // listener reads this tag to report positions.
        holder.dv.setTag(position);
        // Closes the DragView so a recycled row never shows up already swiped.
        holder.dv.close();
        // Reset first because a recycled row may still show line_1 from an earlier position; with
        // limit_num 3 only position 2 shows it.
        holder.line_1.setVisibility(View.GONE);
        if (position == limit_num - 1) holder.line_1.setVisibility(View.VISIBLE);
        // With limit_num 3, positions 0 and 3 hide line_2, the first row and the first row after
        // the limit group; all others show it.
        if (position != 0 && position != limit_num)
            holder.line_2.setVisibility(View.VISIBLE);
        else holder.line_2.setVisibility(View.INVISIBLE);
        final CartBean.CartData.GoodProductData bean = list.get(position);
        // The new listener is attached before setChecked, so the recycled row's old listener,
        // bound to another record, cannot fire; setChecked may then trigger this one, which writes
        // the same value back and calls onChanged.
        holder.mCb_cart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                bean.selected = isChecked;
                ls.onChanged(position);
            }
        });
        holder.mCb_cart.setChecked(bean.selected);
        // Glide caches all image data on disk, so scrolling back to a row avoids refetching the
        // cover.
        requestManager.load(bean.cover).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(holder.mIv_cart_item);
        holder.mTv_item_name.setText(bean.name);
        // Spec values are joined with "/", for example values Red and XL give "Red/XL"; with no
        // spec entries the subtitle is shown instead.
        if (bean.spec != null && bean.spec.size() > 0) {
            StringBuffer spec_str = new StringBuffer();
            for (int i = 0; i < bean.spec.size(); i++) {
                if (i != 0) spec_str.append("/");
                spec_str.append(bean.spec.get(i).value);
            }
            holder.mTv_item_content.setText(spec_str);
        } else {
            holder.mTv_item_content.setText(bean.subtitle);
        }
        holder.mTv_price.setText("￥" + bean.sell_price);
        // Only is_3d affects the icon; ImageSelector receives is_limit and is_discount but does
        // not read them.
        ImageSelector.getInstance().selectGoodsTopLeftIcon(holder.iv_limit, bean.is_limit, bean.is_discount, bean.is_3d, ImageSelector.ICOM_SIZE_SMALL);

        // A virtual product (is_virtual "1") hides the quantity selector; INVISIBLE keeps its
        // space so row layout stays aligned.
        if ("1".equals(bean.is_virtual)) {//虚拟物品
            holder.ll_selector.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_selector.setVisibility(View.VISIBLE);
            // A null num shows as 1; any other non-numeric num makes Integer.parseInt throw
            // NumberFormatException.
            holder.numSelectHelper.setNum(Integer.parseInt(bean.num == null ? "1" : bean.num));
            holder.numSelectHelper.setMODE(holder.numSelectHelper.MODE_ONCE);
            holder.numSelectHelper.setNumChangeEnable(numChangeEnable);
            final Holder finalHolder = holder;
            // Replaced on each bind so the callback captures the record and position this row now
            // shows.
            holder.numSelectHelper.setOnNumChangeListener(new NumSelectHelper.OnNumChangeListener() {
                @Override
                public void onNumChanged(int num, int changenum) {
                    // Locked before notifyDataSetChanged so the rebind disables every row's
                    // selector until a request callback unlocks it.
                    numChangeEnable = false;
                    // The stored quantity comes from the helper's current count, not the num
                    // argument.
                    bean.num = "" + finalHolder.numSelectHelper.getNum();
                    ls.onNumChanged(position, changenum);
                    // Remembered so a failure callback can roll this record back.
                    bean_reg = bean;
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    public boolean isNumChangeEnable() {
        return numChangeEnable;
    }

    public void setNumChangeEnable(boolean numChangeEnable) {
        this.numChangeEnable = numChangeEnable;
    }

    /**
     * Unlocks editing and lowers the last changed record's num by one, e.g. "3" becomes "2", then
     * refreshes rows and calls onChanged(0).
     */
    public void requestFaild() {
        setNumChangeEnable(true);
        if (bean_reg != null)
            bean_reg.num = "" + (Integer.parseInt(bean_reg.num) - 1);
        notifyDataSetChanged();
        ls.onChanged(0);
    }

    /**
     * Unlocks editing and sets the last changed record's num to the given value, then refreshes
     * rows and calls onChanged(0).
     */
    public void requestFaild(int num) {
        setNumChangeEnable(true);
        if (bean_reg != null)
            bean_reg.num = "" + num;
        notifyDataSetChanged();
        ls.onChanged(0);
    }

    /**
     * Unlocks editing and keeps the new quantity already written into the record.
     */
    public void requestSuccess() {
        setNumChangeEnable(true);
        notifyDataSetChanged();
    }

    /**
     * onChanged is called with a row position after a checkbox change and with 0 after a failure
     * callback; onNumChanged passes the row and changenum from NumSelectHelper.
     */
    public interface OnChooseChangeListener {
        void onChanged(int position);

        void onNumChanged(int position, int changenum);
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    static class Holder {
        public CheckBox mCb_cart;
        public ImageView mIv_cart_item;
        public TextView mTv_item_name;
        public TextView mTv_item_content;
        public TextView mTv_price;
        public View line_1;
        public View line_2;
        public ImageView iv_limit;
        public TextView tv_num;
        public LinearLayout ll_selector;
        public NumSelectHelper numSelectHelper;
        public DragView dv;
    }


    public int getLimit_num() {
        return limit_num;
    }

    /**
     * Does not refresh; the new boundary applies when rows are next bound.
     */
    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    /**
     * Called with the position of a row whose background view was tapped.
     */
    public interface OnItemDeleteListener {
        void onItenDelete(int position);
    }


    /**
     * Called once per inflated row, which also registers the view for close().
     */
    public void initDragView(DragView view, final CheckBox cb) {
        views.add(view);
        view.setOnDragStateListener(new DragView.DragStateListener() {
            @Override
            public void onOpened(DragView dragView) {
            }

            @Override
            public void onClosed(DragView dragView) {
            }

            @Override
            public void onForegroundViewClick(DragView dragView, View v) {
                // The position comes from the tag set in getView, so it matches the record
                // currently bound.
                int pos = (int) dragView.getTag();
                Log.e("cart item click:", pos + "");
                // Toggling fires the checkbox listener, which updates selected and notifies
                // onChanged.
                cb.setChecked(!cb.isChecked());
            }

            @Override
            public void onBackgroundViewClick(DragView dragView, View v) {
                int pos = (int) dragView.getTag();
                Log.e("cart item delete:", pos + "");
                // Without a registered listener a background tap does nothing beyond logging.
                if (onItemDeleteListener != null)
                    onItemDeleteListener.onItenDelete(pos);
            }
        });
    }


    /**
     * Animates shut each registered view that reports itself open; closed ones are left alone.
     */
    public void close() {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).isOpen())
                views.get(i).closeAnim();
        }
    }
}
