/*
 * Shows a fixed agreement page from its layout; it loads no data and wires no views.
 */
package com.peltebex.shop.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.peltebex.library.base.BaseActivity;

import com.peltebex.shop.R;

/**
 * 协议: a page of text.
 */
public class AgreementActivity extends BaseActivity {

    /**
     * Starts the page with a plain intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
