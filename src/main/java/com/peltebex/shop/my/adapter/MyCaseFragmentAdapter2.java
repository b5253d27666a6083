/*
 * Works like the tabbed fragment adapter but reports page titles from a parallel list instead of
 * building tab views. setFragments replaces the fragments and the titles together.
 */
package com.peltebex.shop.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 切换案子的Fragment adapter
 */

public class MyCaseFragmentAdapter2 extends FragmentPagerAdapter {

    private List<Fragment> mCaseFragments;
    private List<String> tabTitles;// 页卡标题集合
    private FragmentManager fm;

    public MyCaseFragmentAdapter2(FragmentManager fm, List<Fragment> mCaseFragments,List<String> tabTitles) {
        super(fm);
        this.fm = fm;
        this.tabTitles = tabTitles;
        this.mCaseFragments = mCaseFragments;
    }

    /**
     * The old fragments are removed and flushed before notifying, so the pager cannot reattach
     * them. POSITION_NONE then forces every page to be rebuilt.
     */
    public void setFragments(List<Fragment> fragments, List<String> tabTitles) {
        if (this.mCaseFragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.mCaseFragments) {
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.mCaseFragments = fragments;
        this.tabTitles = tabTitles;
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

    @Override
    public CharSequence getPageTitle(int position) {
        // tabTitles must have at least as many entries as there are fragments; otherwise this
        // throws IndexOutOfBoundsException.
        return tabTitles == null ? null : tabTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
