/*
 * Shows one row per company result with its name and address, reusing rows through a ViewHolder
 * kept in each row's tag. When a keyword is set, the name goes through
 * MyTextView.setSpecifiedTextsColor to colour that keyword within it; otherwise it is set as plain
 * text. The keyword is read on every bind, so rows already drawn keep their old colouring until
 * they are bound again after setText.
 */
package com.peltebex.shop.register.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.view.MyTextView;
import com.peltebex.shop.register.bean.CompanyInfoDataBean;

import java.util.List;

/**
 * Company search results; text is the typed keyword, highlighted inside company names.
 */
public class CompanyDataListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CompanyInfoDataBean.DataBean> mCompanyData;
    /**
     * Null or empty turns the highlighting off.
     */
    private String text;

    public CompanyDataListAdapter(Context context, List<CompanyInfoDataBean.DataBean> companyData) {
        mCompanyData = companyData;
        mInflater = LayoutInflater.from(context);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mCompanyData);
    }

    @Override
    public Object getItem(int position) {
        return mCompanyData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_company_info, parent, false);
            holder.tv_company_name = (MyTextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_company_address = (TextView) convertView.findViewById(R.id.tv_company_address);
            // Storing the holder in the tag lets a recycled row skip both findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CompanyInfoDataBean.DataBean dataBean = mCompanyData.get(position);
        // A missing name becomes an empty string, so both the plain and the highlighted path get a
        // non-null name.
        String name = dataBean.getName() == null ? "" : dataBean.getName();
        if (TextUtils.isEmpty(text)) {
            holder.tv_company_name.setText(name);
        } else {
            holder.tv_company_name.setSpecifiedTextsColor(name, text, 0xFFFE3E62);
        }
        holder.tv_company_address.setText(dataBean.getAddress());
        return convertView;
    }

    private class ViewHolder {
        private MyTextView tv_company_name;
        private TextView tv_company_address;
    }
}
