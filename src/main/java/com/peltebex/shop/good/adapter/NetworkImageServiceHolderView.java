/*
 * Adapts service advert items to the banner by delegating to NetworkImageHolderView. Each update
 * wraps the advert's img in a GoodDetailContent as its src and passes it on.
 */
package com.peltebex.shop.good.adapter;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.peltebex.shop.good.bean.GoodDetailContent;
import com.peltebex.shop.good.bean.ServiceAdvertisementData;

/**
 * Banner page holder for service adverts: the same page as NetworkImageHolderView, showing the
 * advert's img.
 */
public class NetworkImageServiceHolderView implements Holder<ServiceAdvertisementData.ServiceAdvBean> {

    /**
     * createView and UpdateUI both go through this one delegate.
     */
    private NetworkImageHolderView holderView = new NetworkImageHolderView();

    @Override
    public View createView(Context context) {
        return holderView.createView(context);
    }

    @Override
    public void UpdateUI(Context context, int position, ServiceAdvertisementData.ServiceAdvBean data) {
        // A fresh content object is made per update, with only src filled in.
        GoodDetailContent content = new GoodDetailContent();
        content.src = data.img;
        holderView.UpdateUI(context, position, content);
    }
}
