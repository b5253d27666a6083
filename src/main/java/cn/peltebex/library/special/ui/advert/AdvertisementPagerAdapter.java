/*
 * Pager adapter that shows advert banner images and reuses item views through a ViewHolder.
 * setData stores the list and its size, and getCount and getPosition turn that size into either a
 * plain or a looping page count. getView loads each item's banner_logo with ImageLoader.
 */
package cn.peltebex.library.special.ui.advert;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.trinea.android.common.util.ListUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltebex.shop.R;

import java.util.List;

public class AdvertisementPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<AdvertisementBean.Advert> adverts;
    private boolean isInfiniteLoop;
    private int size;

    public AdvertisementPagerAdapter(Context context) {
        this.context = context;
        isInfiniteLoop = false;
    }

    // 数据重置
    public void setData(List<AdvertisementBean.Advert> datas) {
        adverts = datas;
        size = ListUtils.getSize(adverts);
    }

    /**
     * With zero or one advert the pager never loops. With two or more and looping on, the count is
     * Integer.MAX_VALUE, so the pager can keep scrolling.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return size > 1 ? isInfiniteLoop ? Integer.MAX_VALUE : size : size;
    }

    /**
     * get position
     */
    private int getPosition(int position) {
        // Maps a page to a list index: with 3 adverts, page 7 gives 7 % 3 = 1. getCount returns 0
        // for an empty list, so no page reaches this with size 0.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        final int realPosition = getPosition(position);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_advertisement, container, false);
            holder.adImage = (ImageView) view.findViewById(R.id.item_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (adverts != null && !TextUtils.isEmpty(adverts.get(realPosition).banner_logo)) {
            // Clears the reused image first so the old banner does not show while the new one
            // loads.
            holder.adImage.setImageDrawable(null);
            ImageLoader.getInstance().displayImage(adverts.get(realPosition).banner_logo, holder.adImage);
            holder.adImage.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String catename = adverts.get(realPosition).item_type;
                    if(catename == null)
                        return;

                }
            });
        }

        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns the adapter so the call can be chained.
     */
    public AdvertisementPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        ImageView adImage;
    }
}
