package com.peltebex.shop.register.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;
import com.peltebex.shop.register.bean.CompanyInfoDataBean;

import java.util.List;

/**
 * Company search results; text is the typed keyword, highlighted inside company names.
 */
public class CompanyDataListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CompanyInfoDataBean.DataBean> mCompanyData;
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
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_company_address = (TextView) convertView.findViewById(R.id.tv_company_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CompanyInfoDataBean.DataBean dataBean = mCompanyData.get(position);
        String name = dataBean.getName() == null ? "" : dataBean.getName();
        SpannableString span = new SpannableString(name);
        int start = TextUtils.isEmpty(text) ? -1 : name.indexOf(text);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(0xFFFE3E62), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tv_company_name.setText(span);
        holder.tv_company_address.setText(dataBean.getAddress());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_company_name;
        private TextView tv_company_address;
    }
}
