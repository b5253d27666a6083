/*
 * Drives the address screens against the test server's store for a new user per test: an address
 * is created, edited and deleted through the list and its forms, each step checked both in the
 * store through AddressApi and in the list rows. A second test checks the profile's address row,
 * which opens the new-address form when the user has none and the list once one exists.
 */
package com.peltebex.shop.address;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.shop.R;
import com.peltebex.shop.my.MyProfileActivity;
import com.peltebex.shop.testing.ShopTest;
import com.peltebex.shop.testing.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.peltebex.library.special.ui.location.select.bean.RegionBean;
import shopserver.AddressApi;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class AddressTest extends ShopTest {
    private User user;
    private AddressApi addresses;

    @Before
    public void login() {
        user = Accounts.newUser();
        addresses = AddressApi.of(server.store());
    }

    /** Opens a region chooser of the form and taps the row of that name. */
    private static void choose(Activity form, int rowId, String name) {
        // Clicking the row opens the region chooser list; the loop taps the first row whose
        // RegionBean name matches and fails the test when none does.
        form.findViewById(rowId).performClick();
        ListView lv = (ListView) form.findViewById(R.id.lv_address_region);
        for (int i = 0; i < lv.getCount(); i++) {
            if (((RegionBean) lv.getAdapter().getItem(i)).getName().equals(name)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        fail("no region " + name);
    }

    @Test
    public void addEditAndDeleteAnAddress() {
        DispatchAddressListActivity list = open(DispatchAddressListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_address);
        // With no addresses the list shows one footer; tapping position 1 then opens the
        // new-address form that follow picks up.
        waitFor(() -> lv.getFooterViewsCount() == 1);
        lv.getAdapter().getView(1, null, lv).performClick();

        DispatchAddressNewActivity form = follow(list, DispatchAddressNewActivity.class);
        type(form, R.id.et_address_user_name, "王五");
        type(form, R.id.et_address_user_phone, "13912345678");
        choose(form, R.id.ll_address_user_province, "广东省");
        choose(form, R.id.ll_address_user_city, "深圳市");
        choose(form, R.id.ll_address_user_district, "福田区");
        type(form, R.id.et_address_user_desc, "深南中路1号");
        form.findViewById(R.id.tv_confirm).performClick();
        waitFor(form::isFinishing);
        // Hands the finished form's result to the list; the list's reload is then awaited below.
        deliver(list, form.getIntent(), form);
        List<AddressApi.Address> saved = addresses.list(user);
        assertEquals(1, saved.size());
        assertEquals("福田区", saved.get(0).county_title);
        // Once saved, the footer is gone and the list has two positions, the new address at
        // position 1.
        waitFor(() -> lv.getFooterViewsCount() == 0 && lv.getCount() == 2);
        assertEquals("广东省 深圳市 福田区 深南中路1号", text(lv.getAdapter().getView(1, null, lv), R.id.tv_address_desc));

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_address_edit).performClick();
        DispatchAddressEditActivity edit = follow(list, DispatchAddressEditActivity.class);
        // The edit form opens filled from the saved address, so the city chosen earlier shows.
        assertEquals("深圳市", text(edit, R.id.et_address_user_city));
        type(edit, R.id.et_address_user_name, "王六");
        edit.findViewById(R.id.tv_confirm_revise).performClick();
        waitFor(edit::isFinishing);
        deliver(list, edit.getIntent(), edit);
        assertEquals("王六", addresses.list(user).get(0).name);

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_address_edit).performClick();
        DispatchAddressEditActivity delete = follow(list, DispatchAddressEditActivity.class);
        delete.findViewById(R.id.btn_address_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(delete::isFinishing);
        deliver(list, delete.getIntent(), delete);
        assertEquals(0, addresses.list(user).size());
        // With the only address gone, the empty-list footer returns.
        waitFor(() -> lv.getFooterViewsCount() == 1);
    }

    @Test
    public void profileShowsFirstAddressAndOpensFormOrList() {
        MyProfileActivity none = open(MyProfileActivity.class);
        waitFor(() -> none.findViewById(R.id.tv_add_address).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.rl_my_address_add).performClick();
        assertEquals(DispatchAddressNewActivity.class.getName(), nextStarted(none).getComponent().getClassName());

        // A fresh profile screen is opened after seeding, since the first one loaded while the
        // user had no address.
        addresses.seedFor(user);
        MyProfileActivity one = open(MyProfileActivity.class);
        waitFor(() -> one.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE);
        assertEquals("广东省 深圳市 南山区 科技园南路18号", text(one, R.id.tv_address));
        one.findViewById(R.id.rl_my_address_add).performClick();
        assertEquals(DispatchAddressListActivity.class.getName(), nextStarted(one).getComponent().getClassName());
    }
}
