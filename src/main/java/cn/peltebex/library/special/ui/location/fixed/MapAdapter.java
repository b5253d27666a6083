/*
 * Feeds a list of installed apps (AppInfo items) into an Android list view, one row per app
 * showing its icon and name. Rows come from the item_map_choice layout, and a ViewHolder stored in
 * each row's tag lets a recycled row skip findViewById. The constructor stores the given list
 * itself, so getCount and getView read whatever that list holds when rows are drawn.
 */
package cn.peltebex.library.special.ui.location.fixed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;

import java.util.ArrayList;

class MapAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<AppInfo> appInfos;

    private MapAdapter(Context context,
                       ArrayList<AppInfo> appInfos) {
		layoutInflater = LayoutInflater.from(context);
		this.appInfos = appInfos;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(appInfos);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the AppInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so one is inflated and its two
		// child views are cached in a ViewHolder set as its tag; otherwise the holder from that
		// earlier inflation is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_map_choice, null);
			viewHolder.mapIcon = (ImageView) convertView.findViewById(R.id.map_icon);
			viewHolder.mapName = (TextView) convertView.findViewById(R.id.map_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position runs from 0 to getCount() - 1 and indexes straight into the stored list.
		AppInfo appInfo = appInfos.get(position);
		viewHolder.mapIcon.setImageDrawable(appInfo.getAppIcon());
		viewHolder.mapName.setText(appInfo.getAppName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView mapIcon;
		TextView mapName;
	}
}
