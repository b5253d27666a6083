/*
 * Shows GoodData items as rows of item_mycollection, each with a Glide-loaded cover, a name, a
 * subtitle, a top-left badge and a price. Rows are recycled through a static Holder stored as the
 * view's tag.
 */
package com.peltebex.shop.my.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.utils.ImageSelector;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.view.SellStatusLayout;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<GoodData> list;
	private RequestManager requestManager;
	private Context context;

	public MyCollectionAdapter(Activity activity,
			List<GoodData> list) {
		super();
		this.list = list;
		this.context = activity;
		mLayoutInflater = LayoutInflater.from(context);
		requestManager = Glide.with(activity);
	}

	static class Holder{
		ImageView iv_item_mycollection;
		TextView tv_item_content;
		TextView tv_item_name;
		SellStatusLayout layout_sell_status;
		ImageView tv_limit;
		TextView tv_price;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size is called on it directly.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder  = new Holder();
			// Inflated against parent without attaching it, so the layout attributes on the row's
			// root take effect.
			convertView = mLayoutInflater.inflate(R.layout.item_mycollection, parent, false);
			holder.iv_item_mycollection = (ImageView) convertView.findViewById(R.id.iv_item_mycollection);
			holder.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.layout_sell_status = (SellStatusLayout) convertView.findViewById(R.id.layout_sell_status);
			holder.tv_limit = (ImageView) convertView.findViewById(R.id.tv_limit);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		GoodData data = list.get(position);
		// The cover is loaded without an emptiness check. Glide caches both the source and the
		// transformed image on disk, and into replaces any request the recycled view still had.
		requestManager.load(data.cover).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().into(holder.iv_item_mycollection);
		holder.tv_item_name.setText(data.name);
		holder.tv_item_content.setText(data.subtitle);
		// ImageSelector picks the badge from the limit, discount and 3d flags, at the small icon
		// size.
		ImageSelector.getInstance().selectGoodsTopLeftIcon(holder.tv_limit,data.is_limit,data.is_discount,data.is_3d,ImageSelector.ICOM_SIZE_SMALL);
		// The price is sell_price followed by 元, so a value of 99 reads 99元.
		holder.tv_price.setText(data.sell_price + "元");
		return convertView;
	}
}
