/*
 * Slider page with a custom layout: getView inflates layout_auto_slider_text and fills its
 * description text. It then passes the view and its image view to BaseSliderView.bindEventAndShow,
 * which loads the image and sets up clicks.
 */
package cn.peltebex.library.special.ui.advert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.peltebex.shop.R;

/**
 * 自定义设置轮播广告样式
 */
public class MyTextSliderView extends BaseSliderView {
    public MyTextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_slider_text, null);
        ImageView target = (ImageView)v.findViewById(R.id.auto_slider_image);
        TextView description = (TextView)v.findViewById(R.id.auto_slider_description);
        description.setText(getDescription());
        bindEventAndShow(v, target);
        return v;
    }
}
