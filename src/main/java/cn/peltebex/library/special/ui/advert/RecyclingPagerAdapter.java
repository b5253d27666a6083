/*
 * Keeps a pool of detached page views: destroyItem stores each removed page's view, and
 * instantiateItem passes the most recently stored one to the subclass's getView as convertView.
 * getView must rebind that view for the new position.
 */
package cn.peltebex.library.special.ui.advert;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that hands the views of destroyed pages back to getView for reuse, as a
 * ListAdapter's convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycled = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Taking from the end makes removal constant time; an empty pool gives null, so getView
        // must inflate.
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, so an identity check is enough.
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
