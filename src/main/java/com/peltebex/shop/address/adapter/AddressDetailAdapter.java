/*
 * Binds a list of AddressData entries to list rows, one row per entry, each showing the name,
 * phone number, a one-line address and an edit icon. The row layout is inflated only when no
 * recycled view is offered, and its child views are cached in a ViewHolder stored as the view's
 * tag, so later calls only rebind text. Tapping the edit icon passes that row's entry and request
 * code 0 to DispatchAddressEditActivity.startActivityForResult, using the Activity given at
 * construction.
 */
package com.peltebex.shop.address.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.address.DispatchAddressEditActivity;
import com.peltebex.shop.address.bean.AddressData;

import java.util.List;

public class AddressDetailAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<AddressData> mAddressDatas;
    private LayoutInflater layoutInflater;
    private Activity mActivity;

    public AddressDetailAdapter(Activity activity, List<AddressData> addressDatas) {
        mActivity = activity;
        layoutInflater = LayoutInflater.from(activity);
        mAddressDatas = addressDatas;
    }

    @Override
    public int getCount() {
        return mAddressDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddressDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; otherwise the tag set below
        // already holds this row's ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.item_address, parent, false);

            viewHolder.tv_address_username = (TextView) convertView.findViewById(R.id.tv_address_username);
            viewHolder.tv_address_userphone = (TextView) convertView.findViewById(R.id.tv_address_userphone);
            viewHolder.tv_address_desc = (TextView) convertView.findViewById(R.id.tv_address_desc);
            viewHolder.iv_address_edit = (ImageView) convertView.findViewById(R.id.iv_address_edit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final AddressData addressData = mAddressDatas.get(position);

        // For a null entry nothing is rebound, so a recycled row keeps the text and listener it
        // last had.
        if (addressData != null) {

            viewHolder.tv_address_username.setText(addressData.name);
            viewHolder.tv_address_userphone.setText(addressData.mobile);

            // Repeated region names are collapsed. If the province equals both the city and the
            // county, only the province is shown: A, A, A with street S gives "A S". If only the
            // province equals the city, A, A, B gives "A B S". Otherwise all four parts appear.
            // province_title must be non-null here because equals is called on it.
            String address_desc;
            if (addressData.province_title.equals(addressData.city_title) && addressData.province_title.equals(addressData.county_title)) {
                address_desc = addressData.province_title + " " + addressData.address;
            } else if (addressData.province_title.equals(addressData.city_title)) {
                address_desc = addressData.province_title + " " + addressData.county_title + " " + addressData.address;
            } else {
                address_desc = addressData.province_title + " " + addressData.city_title + " " + addressData.county_title + " " + addressData.address;
            }
            viewHolder.tv_address_desc.setText(address_desc);


            // A new listener is set on every bind so that a recycled icon opens the entry now at
            // this position; addressData is final so the anonymous class can capture it.
            viewHolder.iv_address_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // 跳转至编辑页面
                    DispatchAddressEditActivity.startActivityForResult(mActivity, addressData, 0);

                }
            });
        }


        return convertView;
    }

    static class ViewHolder {
        TextView tv_address_username;
        TextView tv_address_userphone;
        TextView tv_address_desc;
        ImageView iv_address_edit;
    }

}
