/*
 * Banner strip that fills the screen width with an auto-cycling slider of adverts for one
 * category. The constructor reads the cate, orgwidth and orgheight attributes, sizes the inflated
 * layout, sets up the SliderLayout and fills it from AdvertisementHelper. Each slide stores its
 * Advert in a Bundle under ADVERT_DATA, and onSliderClick reads it back. refreshADView clears and
 * reloads the slides, and the start and stop methods control cycling.
 */
package cn.peltebex.library.special.ui.advert;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.peltebex.library.util.ImageUtils;
import cn.peltebex.library.util.PixelMethod;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.peltebex.shop.R;

import java.util.List;

/**
 * 公用广告区
 */
public class AdvertisementTop extends LinearLayout implements ViewPagerEx.OnPageChangeListener, BaseSliderView.OnSliderClickListener {

    private SliderLayout mDemoSlider;
    private String cate;

    public AdvertisementTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so the layout's own root parameters are dropped; explicit
        // ones are set below before addView.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_discovery_advertisement, null);
        //获取原始宽高设置
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdvertCate);
        cate = a.getString(R.styleable.AdvertCate_cate);
        int orgwidth = (int) a.getDimension(R.styleable.AdvertCate_orgwidth, 0);
        int orgheight = (int) a.getDimension(R.styleable.AdvertCate_orgheight, 0);
        int width = PixelMethod.getScreenWidth(context);
        // ImageUtils derives the height from the attribute size and the screen width; a missing
        // attribute is passed as 0.
        int height = ImageUtils.getImageHeight(orgwidth, orgheight, width);
        LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        //设置宽高
        layout.setLayoutParams(lp);
        mDemoSlider = (SliderLayout) layout.findViewById(R.id.slider);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(this);
        showAdTopView(context);
        addView(layout);
        // Recycled last, after every attribute has been read, because the TypedArray must not be
        // used after this call.
        a.recycle();
    }

    /**
     * 初始化广告栏
     */
    private void showAdTopView(Context context)
    {
        showImageOrAD(context);
    }

    /**
     * 刷新广告栏
     */
    public void refreshADView(Context context)
    {
        // Old slides are removed first; otherwise reloading would add the same adverts again.
        mDemoSlider.removeAllSliders();
        showImageOrAD(context);
    }

    private void showImageOrAD(Context context)
    {
        List<AdvertisementBean.Advert> adverts = AdvertisementHelper.getInstance(context).queryAdvert(cate);
        showAutoViewPager(context, adverts);
    }

    /**
     * 轮播广告
     */
    private void showAutoViewPager(Context context, List<AdvertisementBean.Advert> adverts)
    {

        // Adds one slide per stored advert, so an empty result adds none. Each slide shows
        // banner_logo center-cropped and reports clicks to this view.
        for (int i = 0; i < adverts.size(); i++)
        {
            final AdvertisementBean.Advert advert = adverts.get(i);
            MyTextSliderView textSliderView = new MyTextSliderView(context);
            textSliderView.image(advert.banner_logo).setOnSliderClickListener(this).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ADVERT_DATA,advert);
            textSliderView.bundle(bundle);
            mDemoSlider.addSlider(textSliderView);
        }

    }

    private static final String ADVERT_DATA = "advert_data";
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Reads back the Advert stored under ADVERT_DATA; a slide without one, or an advert with
        // no item_type, ends the click here.
        AdvertisementBean.Advert advert = (AdvertisementBean.Advert)slider.getBundle().getSerializable(ADVERT_DATA);
        if(advert == null){
            return;
        }
        String catename = advert.item_type;
        if(catename == null)
            return;

    }


    /**
     * 关闭广告轮播
     */
    public void stopAutoScroll() {
        // Both scroll methods check for a null slider, which findViewById returns when the layout
        // has no view with the slider id.
        if (mDemoSlider != null)
            mDemoSlider.stopAutoCycle();
    }

    /**
     * 启动广告轮播
     */
    public void startAutoScroll() {
        if (mDemoSlider != null)
        {
            mDemoSlider.startAutoCycle();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
