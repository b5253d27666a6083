/*
 * Feeds a ViewPager with a replaceable list of fragments, titled by index from the
 * R.array.install_order string array. setFragments removes the old fragments from the
 * FragmentManager at once. getItemPosition returns POSITION_NONE, so notifyDataSetChanged drops
 * every existing page and getItem is asked for the new fragments.
 */
package com.peltebex.shop.haloservice.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;

import java.util.List;

public class ServicePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mInstallOrderFragments;
    private String[] tabTitles;
    private FragmentManager fm;

    public ServicePagerAdapter(FragmentManager fm, Activity activity, List<Fragment> installOrderFragments) {
        super(fm);
        this.fm = fm;
        mInstallOrderFragments = installOrderFragments;
        // Titles are matched to pages by index, so the array needs at least as many entries as
        // there are fragments.
        tabTitles = activity.getResources().getStringArray(R.array.install_order);
    }

    public void setFragments(List<Fragment> installOrderFragments) {
        if (this.mInstallOrderFragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.mInstallOrderFragments) {
                ft.remove(f);
            }
            ft.commit();
            // The removal runs now rather than later. FragmentPagerAdapter finds fragments by a
            // tag built from the item id, which is the position here, so a stale fragment still
            // under that tag would be reattached instead of the new one.
            fm.executePendingTransactions();
        }


        this.mInstallOrderFragments = installOrderFragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mInstallOrderFragments.get(position);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mInstallOrderFragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles == null ? null : tabTitles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
