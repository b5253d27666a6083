/*
 * Custom overlay that shows a titled list of RegionBean entries, lets the user pick one, reports
 * the pick through OnPopupWindow and then hides itself. refreshRegionList loads the list, title
 * and tag, and showChoicePop and closeChoicePop animate a dimmed backdrop (llContent) and the
 * panel (rlAction) in or out. old_position remembers the highlighted row so a click can clear that
 * row's flag before marking the new one. setPopupShowListener has to be called before any row is
 * clicked, because the click handler calls the listener directly.
 */
package com.peltebex.shop.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.special.ui.location.select.bean.RegionBean;
import cn.trinea.android.common.util.ListUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.address.adapter.AddressRegionAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowAddress extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mTvAddressTitle;
    private ListView mListView;
    private AddressRegionAdapter addressRegionAdapter;
    /**
     * Starts empty; refreshRegionList replaces it with the caller's own list object, so selection
     * flags set here are written into the caller's RegionBean objects.
     */
    private List<RegionBean> mRegionBeans = new ArrayList<>();
    /**
     * Index of the highlighted row, or negative when none; set from the selection given to
     * refreshRegionList and updated on each click.
     */
    private int old_position;
    /**
     * Tag supplied by the caller and handed back through selectItem; it is null after a click
     * until the next refreshRegionList.
     */
    private String mTag;

    private OnPopupWindow mOnPopupWindow;

    public interface OnPopupWindow {
        /**
         * Receives the tag given to refreshRegionList, the chosen RegionBean and its row index.
         */
        void selectItem(String tag, RegionBean mPopData, int position);

        void closePopupWindow();
    }

    private LinearLayout llContent;
    private RelativeLayout rlAction;

    public PopupWindowAddress(Context context) {
        super(context);
        initView(context);
        // mContext is read only later by refreshRegionList and the show and close animations, so
        // setting it after initView is enough.
        this.mContext = context;
    }

    public PopupWindowAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.mContext = context;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_address, this);

        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        rlAction = (RelativeLayout) view.findViewById(R.id.rlAction);
        // touchListener is a field initializer, so it is already assigned when the constructor
        // runs initView.
        llContent.setOnTouchListener(touchListener);

        mTvAddressTitle = (TextView) findViewById(R.id.tv_address_title);

        mListView = (ListView) view.findViewById(R.id.lv_address_region);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> mAdapter, View mView, int position, long id) {
                VdsAgent.onItemClick(this, mAdapter, mView, position, id);
                mView.setSelected(true);
                RegionBean regionBean;
                // old_position comes from refreshRegionList's selection, so that selection must be
                // a valid index into the list or negative, or this get fails.
                if (old_position >= 0) {
                    regionBean = mRegionBeans.get(old_position);
                    regionBean.setSelected(false);
                }
                regionBean = mRegionBeans.get(position);
                regionBean.setSelected(true);
                old_position = position;
                addressRegionAdapter.toggleSelected(mAdapter, mView);
                addressRegionAdapter.notifyDataSetChanged();
                // The callback gets mTag before it is cleared, and the popup hides itself right
                // after reporting.
                mOnPopupWindow.selectItem(mTag, mRegionBeans.get(position), position);
                closeChoicePop();
                mTag = null;
            }

        });
    }

    /**
     * Sets tag, title and highlighted row, then builds a new adapter. With selection 2, item 2 of
     * mList gets setSelected(true); with a negative selection nothing is flagged, so both branches
     * below behave the same. An empty list instead clears the list held so far, which may be the
     * caller's earlier list, and shows an empty adapter.
     */
    public void refreshRegionList(String tag, String name, List<RegionBean> mList, int selection) {
        mTag = tag;
        mTvAddressTitle.setText(name);
        this.old_position = selection;
        if (!ListUtils.isEmpty(mList)) {
            //如果大于-1说明選中点击了对应的地址，高亮显示
            if (selection >= 0) {
                mRegionBeans = getRegionBeanList(mList, selection);
            } else {
                mRegionBeans = getRegionBeanList(mList, -1);
            }
        } else {
            mRegionBeans.clear();
        }
        addressRegionAdapter = new AddressRegionAdapter(mContext, mRegionBeans);
        mListView.setAdapter(addressRegionAdapter);
    }

    /**
     * Marks the row at position as selected in place and returns the same list; a negative
     * position leaves every row as it was.
     */
    private List<RegionBean> getRegionBeanList(List<RegionBean> regionBeanList, int position) {
        RegionBean regionBean;
        if (position >= 0) {
            regionBean = regionBeanList.get(position);
            regionBean.setSelected(true);
            regionBeanList.set(position, regionBean);
        }
        return regionBeanList;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only reports the click to the analytics agent; the id lookup below has no effect.
        VdsAgent.onClick(this, v);
        v.getId();
    }

    public void setPopupShowListener(OnPopupWindow mOnPopupWindow) {
        this.mOnPopupWindow = mOnPopupWindow;
    }

    /**
     * Shows a translucent black backdrop (alpha 0xB0 out of 0xFF) with a fade-in and plays the
     * pop-in animation on the panel; both views become VISIBLE, so isChoiceShow turns true.
     */
    public void showChoicePop() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.back_alpha_in);
        llContent.setBackgroundColor(0xB0000000);
        llContent.startAnimation(anim);
        llContent.setVisibility(View.VISIBLE);
        Animation pop_anim = AnimationUtils.loadAnimation(mContext,
                R.anim.activity_pop_in);
        rlAction.startAnimation(pop_anim);
        rlAction.setVisibility(View.VISIBLE);
    }

    /**
     * Both views become GONE right after their out animations start, so isChoiceShow turns false
     * at once, before the animations end.
     */
    public void closeChoicePop() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.back_alpha_out);
        llContent.setBackgroundColor(0xB0000000);
        llContent.startAnimation(anim);
        llContent.setVisibility(View.GONE);
        Animation pop_anim = AnimationUtils.loadAnimation(mContext,
                R.anim.activity_pop_out);
        rlAction.startAnimation(pop_anim);
        rlAction.setVisibility(View.GONE);
    }

    /**
     * True while either the backdrop or the panel is visible.
     */
    public boolean isChoiceShow() {
        return llContent.getVisibility() == View.VISIBLE
                || rlAction.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the popup when the backdrop is touched while it is shown; returning false leaves the
     * touch unconsumed, so other handlers still receive it.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.llContent:
                    if (isChoiceShow()) {
                        closeChoicePop();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
}
