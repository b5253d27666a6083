package com.peltebex.shop.good;

import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.good.view.CustomHorizontalListView;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.PropsApi;

import static org.junit.Assert.assertEquals;

public class PropertyTest extends ShopTest {

    /** Lists the sale dates, sets a reminder for a coming one, and estimates its price for a picked district. */
    @Test
    public void datesRemindAndEstimate() {
        String userId = Accounts.login().data.user.id;
        PropertyActivity a = Robolectric.buildActivity(PropertyActivity.class).setup().get();
        CustomHorizontalListView dates = a.findViewById(R.id.lv_date);
        TextView name = a.findViewById(R.id.tv_property_name);
        waitFor(() -> "冷焰火喷泉机".equals(name.getText().toString()));
        assertEquals(3, dates.getAdapter().getCount());

        dates.performItemClick(null, 1, 1);
        waitFor(() -> "婚礼泡泡机".equals(name.getText().toString()));
        TextView remind = a.findViewById(R.id.tv_remind);
        assertEquals("提醒我", remind.getText().toString());
        remind.performClick();
        assertEquals("取消提醒", remind.getText().toString());
        waitFor(() -> {
            synchronized (server.store()) {
                return PropsApi.of(server.store()).sale("902").reminded.contains(userId);
            }
        });

        waitFor(() -> a.findViewById(R.id.ll_district).hasOnClickListeners());
        a.findViewById(R.id.ll_district).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        TextView price = a.findViewById(R.id.tv_price);
        waitFor(() -> "319.00".equals(price.getText().toString()));
    }
}
