/*
 * Supplies a list of fragments to a ViewPager and builds custom tab views that label the first two
 * pages. setFragments swaps the whole list: it removes the old fragments from the FragmentManager,
 * applies that removal at once and then notifies. getItemPosition returns POSITION_NONE, which
 * makes the pager drop and recreate every page after that notification.
 */
package com.peltebex.shop.my.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peltebex.shop.R;

import java.util.List;

/**
 * 切换案子的Fragment adapter
 */

public class MyCaseFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mCaseFragments;
    private LayoutInflater mInflater;
    /**
     * This must be the same manager the pager uses, because setFragments removes fragments through
     * it.
     */
    private FragmentManager fm;

    public MyCaseFragmentAdapter(FragmentManager fm, Context context, List<Fragment> mCaseFragments) {
        super(fm);
        this.fm = fm;
        this.mInflater = LayoutInflater.from(context);
        this.mCaseFragments = mCaseFragments;
    }

    public void setFragments(List<Fragment> fragments) {
        if (this.mCaseFragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.mCaseFragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal synchronously, so the old fragments are gone before the pager
            // builds its pages again. Without it, FragmentPagerAdapter would find the old
            // fragments by tag and reattach them instead of the new ones.
            fm.executePendingTransactions();
        }
        this.mCaseFragments = fragments;
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        return mCaseFragments.get(position);
    }

    @Override
    public int getCount() {
        return mCaseFragments == null ? 0 : mCaseFragments.size();
    }

    public View getTabView(int position, boolean isSelect) {
        // A new tab view is inflated on every call. Pages after index 1 keep the layout's default
        // label, and isSelect drives the selected state of both the label and the line.
        View v = mInflater.inflate(R.layout.tab_item, null, false);
        TextView tabIcon = (TextView) v.findViewById(R.id.tab_icon);
        View tabLine = v.findViewById(R.id.tab_line);
        switch (position) {
            case 0: {
                tabIcon.setText("专业款");
                break;
            }
            case 1: {
                tabIcon.setText("高级款");
                break;
            }
            default:
                break;
        }
        tabIcon.setSelected(isSelect);
        tabLine.setSelected(isSelect);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
