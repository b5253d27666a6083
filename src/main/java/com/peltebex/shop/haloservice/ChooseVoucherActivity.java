/*
 * Shows the vouchers passed in by the caller and returns the user's choice through setResult.
 * Usable vouchers come first; each group runs from high price to low, and within one price from
 * the nearest end date. setView reads the extras and binds the views. initData sorts the list in
 * place, builds the adapter over that same list and picks a default selection. A tap on a usable
 * row or on the no-voucher row puts selected_id into the result with
 * IntentCode.CHOOSE_VOUCHER_TO_APPOINTMENT and finishes; a voucher tap also adds the voucher
 * itself. selected_id "0" stands for using no voucher.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.base.progress.BaseActivityProgress;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.adapter.ChooseVoucherAdapter;
import com.peltebex.shop.haloservice.bean.VoucherChooseBean;
import com.peltebex.shop.haloservice.bean.VoucherListData;
import com.peltebex.shop.my.VoucherExplainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChooseVoucherActivity extends BaseActivityProgress {

    public RelativeLayout rl_no_voucher;
    public CheckBox cb_cart;
    public TextView tv_canuse_num;
    public TextView tv_remark;
    public ImageView iv_remark;
    public ListView lv_voucher;
    private LinearLayout ll_no_data;
    /**
     * Usable (status "1") and other vouchers, rebuilt by sortList; initData searches list_can for
     * the preselected id.
     */
    private LinkedList<VoucherListData> list_can;
    private LinkedList<VoucherListData> list_cant;
    private VoucherChooseBean voucherListBean;

    private String selected_id;
    private ChooseVoucherAdapter adapter;
    /**
     * Number of usable vouchers, incremented by sortList and shown in tv_canuse_num.
     */
    private int can_count = 0;

    /**
     * Launches for a result with request code IntentCode.BASE_CODE; selected_id is the voucher
     * already chosen by the caller, and initData treats "0" as no voucher.
     */
    public static void startActivity(Activity activity, VoucherChooseBean voucherListBean, String selected_id) {
        Intent intent = new Intent(activity, ChooseVoucherActivity.class);
        intent.putExtra("voucherListBean", voucherListBean);
        intent.putExtra("selected_id", selected_id);
        activity.startActivityForResult(intent, IntentCode.BASE_CODE);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_voucher);
        // initData relies on voucherListBean, selected_id and these views being set here first.
        getIntentData();
        bindView();
    }

    private void bindView() {
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("使用代金券");
        findViewById(R.id.top_bar_back).setOnClickListener(this);

        rl_no_voucher = (RelativeLayout) findViewById(R.id.rl_no_voucher);
        cb_cart = (CheckBox) findViewById(R.id.cb_cart);
        tv_canuse_num = (TextView) findViewById(R.id.tv_canuse_num);
        iv_remark = (ImageView) findViewById(R.id.iv_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        lv_voucher = (ListView) findViewById(R.id.lv_voucher);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        tv_remark.setOnClickListener(this);
    }

    private void getIntentData() {
        voucherListBean = (VoucherChooseBean) getIntent().getSerializableExtra("voucherListBean");
        selected_id = getIntent().getStringExtra("selected_id");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_remark:
                VoucherExplainActivity.startActivity(this);
                break;
        }
    }

    /**
     * 区分可用不可用的代金券，进行顺序调整排序
     */
    private void sortList() {
        // Works on voucherListBean.data.list, which is rewritten in place at the end, so the
        // adapter later built on that same list sees the new order.
        List<VoucherListData> list = voucherListBean.data.list;
        list_can = new LinkedList<>();
        list_cant = new LinkedList<>();
        for (int i = 0; i < list.size(); i++) {
            // Only status "1" counts as usable; any other value goes to list_cant.
            if (list.get(i).status.equals("1")) {
                list_can.add(list.get(i));
                can_count++;
            } else {
                list_cant.add(list.get(i));
            }
        }
        //可使用代金券由大到小排序
        quickSort(list_can);
        //不可使用代金券由大到小排序
        quickSort(list_cant);
        //同面值代金券按照使用期限由近及远排序
        sortByDate(list_can);
        // The date sort must follow the price sort, because sortByDate only groups adjacent equal
        // prices. For example, usable prices 20, 50, 50 and an unusable 10 end up as 50, 50, 20,
        // 10, with the two 50s ordered nearest end date first.
        sortByDate(list_cant);
        voucherListBean.data.list.clear();
        voucherListBean.data.list.addAll(list_can);
        voucherListBean.data.list.addAll(list_cant);
    }

    /**
     * 同面值代金券按照使用期限由近及远排序
     *
     * @param list
     */
    public void sortByDate(LinkedList<VoucherListData> list) {
        // Lists of zero or one voucher are left as they are.
        if (list.size() > 1) {
            // 用来记录同面值代金券的LinkedList
            ArrayList<LinkedList<VoucherListData>> listarray = new ArrayList<>();
            // 用来记录当前分组的代金券面值
            float reg = Float.parseFloat(list.get(0).price);
            //记录相同面值代金券的LinkedList
            LinkedList<VoucherListData> list_reg = new LinkedList<>();
            list_reg.add(list.get(0));

            for (int i = 1; i < list.size(); i++) {
                // Starts a new group whenever the parsed float price differs from the current run,
                // so "50" and "50.0" fall into one group.
                if (Float.parseFloat(list.get(i).price) != reg) {
                    listarray.add(list_reg);
                    list_reg = new LinkedList<>();
                    reg = Float.parseFloat(list.get(i).price);
                }
                list_reg.add(list.get(i));
            }

            // The last run is never closed inside the loop, so it is added here.
            listarray.add(list_reg);

            for (int i = 0; i < listarray.size(); i++) {
                quickSortdate(listarray.get(i));
            }

            //按照面值分别排序后重新写入一个linkedlist
            list.clear();
            // Joining the groups in order keeps the price order, while each group is now ordered
            // by date.
            for (int i = 0; i < listarray.size(); i++) {
                list.addAll(listarray.get(i));
            }
        }
    }

    /**
     * 快速排序
     *
     * @param list 待排序的序列
     */
    public void quickSortdate(LinkedList<VoucherListData> list) {
        // An empty list gives end -1, a range of length zero, so nothing happens.
        subQuickSortdate(list, 0, list.size() - 1);
    }

    /**
     * 递归实现快速排序递归
     *
     * @param list  代金券链表
     * @param start 快速排序左坐标哨兵
     * @param end   快速排序右坐标哨兵
     */
    private void subQuickSortdate(LinkedList<VoucherListData> list, int start, int end) {
        // Ranges shorter than two are already sorted; when the pivot lands on an edge, only the
        // other side is recursed into.
        if (list != null && (end - start + 1) >= 2) {
            //产生基准值的索引index
            int index = partitiondate(list, start, end);
            if (index == start) {
                subQuickSortdate(list, index + 1, end);
            } else if (index == end) {
                subQuickSortdate(list, start, index - 1);
            } else {
                subQuickSortdate(list, start, index - 1);
                subQuickSortdate(list, index + 1, end);
            }
        }
    }

    /**
     * 分割一个数组
     *
     * @param list  代金券链表
     * @param start 快速排序左坐标哨兵
     * @param end   快速排序右坐标哨兵
     * @return
     */
    private int partitiondate(LinkedList<VoucherListData> list, int start, int end) {
        // Lomuto partition with the last element as pivot; each end_date must split on "-" into at
        // least three integer parts, or parsing or indexing throws.
        String[] value = list.get(end).end_date.split("[-]");
        int small = start - 1;
        for (int index = start; index < end; index++) {
            String[] index_new = list.get(index).end_date.split("[-]");
            // 依次比较年、月、日
            int compare = Integer.parseInt(index_new[0]) - Integer.parseInt(value[0]);
            if (compare == 0) {
                compare = Integer.parseInt(index_new[1]) - Integer.parseInt(value[1]);
            }
            if (compare == 0) {
                compare = Integer.parseInt(index_new[2]) - Integer.parseInt(value[2]);
            }
            // Only strictly earlier dates move left of the pivot; equal dates stay on its right,
            // which gives nearest-first order.
            if (compare < 0) {
                small++;
                if (small != index) { // small始终小于index, 则在小的左侧。需要位置交换。index逐渐增大，只要比基准小就紧邻。
                    changeObject(list, small, index);
                }
            }
        }

        // Puts the pivot right after the last earlier item and returns that index, which is the
        // pivot's final place.
        if (small + 1 != end) {
            changeObject(list, small + 1, end);// 当small + 1 < end的时候选换位置
        }
        return small + 1;
    }

    /**
     * 使用快速排序算法对整数代金券序列排序
     * 将可使用代金券由大到小排列，si用不可使用代金券由大到小排列
     *
     * @param list 要排序的linkedlist
     */
    public void quickSort(LinkedList<VoucherListData> list) {
        // Sorts the list in place by price, high to low.
        subQuickSort(list, 0, list.size() - 1);
    }

    /**
     * 递归实现快速排序递归
     *
     * @param list  代金券链表
     * @param start 快速排序左坐标哨兵
     * @param end   快速排序右坐标哨兵
     */
    private void subQuickSort(LinkedList<VoucherListData> list, int start, int end) {
        if (list != null && (end - start + 1) >= 2) {
            //产生基准值的索引index
            int index = partition(list, start, end);
            if (index == start) {
                subQuickSort(list, index + 1, end);
            } else if (index == end) {
                subQuickSort(list, start, index - 1);
            } else {
                subQuickSort(list, start, index - 1);
                subQuickSort(list, index + 1, end);
            }
        }
    }

    /**
     * 分割一个数组
     *
     * @param list  代金券链表
     * @param start 快速排序左坐标哨兵
     * @param end   快速排序右坐标哨兵
     * @return
     */
    private int partition(LinkedList<VoucherListData> list, int start, int end) {
        // Prices are parsed on every comparison, and a non-numeric price throws. For example, with
        // prices 20, 50, 30 the pivot is 30; 50 is larger, so it swaps to index 0, giving 50, 20,
        // 30. The pivot then swaps to index 1, giving 50, 30, 20, and 1 is returned.
        float value = Float.parseFloat(list.get(end).price);
        int small = start - 1;
        for (int index = start; index < end; index++) {
            if (Float.parseFloat(list.get(index).price) > value) {
                small++;
                if (small != index) { // small始终小于index, 则在左侧。需要位置交换。index逐渐增大，只要比基准大就紧邻。
                    changeObject(list, small, index);
                }
            }
        }

        if (small + 1 != end) {
            changeObject(list, small + 1, end);// 当small + 1 < end的时候选换位置
        }
        return small + 1;
    }

    /**
     * 用于交换对象
     *
     * @param list   代金券链表
     * @param index1 交换位置指针 index1,index2
     * @param index2
     */
    private void changeObject(LinkedList<VoucherListData> list, int index1, int index2) {
        // Swaps via get and set; on a LinkedList each call walks from the nearer end, so every
        // access costs linear time.
        VoucherListData ob = list.get(index1);
        list.set(index1, list.get(index2));
        list.set(index2, ob);

    }

    @Override
    public void initData() {
        //未获取到数据直接跳转到暂无数据页面
        if (voucherListBean.data == null || voucherListBean.data.list.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
            lv_voucher.setVisibility(View.GONE);
            //同时默认设置点键为no_voucher
            cb_cart.setChecked(true);
        } else {
            //数据不为空
            ll_no_data.setVisibility(View.GONE);
            lv_voucher.setVisibility(View.VISIBLE);

            //按照价格和使用期限排序
            sortList();

            //给listview设置数据并显示
            final List<VoucherListData> list = voucherListBean.data.list;
            // The adapter shares the sorted list, which is the same object as
            // voucherListBean.data.list.
            adapter = new ChooseVoucherAdapter(this, list);
            lv_voucher.setAdapter(adapter);

            Log.e("selected_id", selected_id);
            //加载过程中加载默认选中代金券
            if (!list.get(0).status.equals("1")) {
                selected_id = "0";
                chooseNoVoucher();
                Intent intent = new Intent();
                intent.putExtra("selected_id", selected_id);
                setResult(IntentCode.CHOOSE_VOUCHER_TO_APPOINTMENT, intent);
            } else if (!"0".equals(selected_id)) {
                for (int i = 0; i < list_can.size(); i++) {
                    if ((list_can.get(i).id).equals(selected_id)) {//选择默认选中
                        chooseVoucher();
                        break;
                    }
                    // This check comes after the match test, so a match on the last index breaks
                    // out first instead of being overwritten by the fallback.
                    if (i == list_can.size() - 1) {
                        selected_id = list.get(0).id;
                        chooseVoucher();
                        Intent intent = new Intent();
                        intent.putExtra("selected_id", selected_id);
                        intent.putExtra("data", list.get(0));
                        setResult(IntentCode.CHOOSE_VOUCHER_TO_APPOINTMENT, intent);
                    }
                }
            } else {
                // A selected_id of "0" from the caller keeps the no-voucher choice.
                chooseNoVoucher();
            }

            //不使用代金券
            rl_no_voucher.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selected_id = "0";
                    chooseNoVoucher();
                    // The no-voucher result carries only selected_id "0", with no data extra.
                    Intent intent = new Intent();
                    intent.putExtra("selected_id", selected_id);
                    setResult(IntentCode.CHOOSE_VOUCHER_TO_APPOINTMENT, intent);
                    finish();
                }
            });
            //列表点击条目
            lv_voucher.setOnItemClickListener(new AdapterView.OnItemClickListener() {//立即使用点击
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Taps on unusable vouchers are ignored; a usable one returns its id and the
                    // voucher itself under "data", then closes the screen.
                    if (list.get(position).status.equals("1")) {
                        //将选中的代金券ID和数据传递到前一页
                        selected_id = list.get(position).id;
                        chooseVoucher();
                        Intent intent = new Intent();
                        intent.putExtra("selected_id", selected_id);
                        intent.putExtra("data", (Serializable) list.get(position));
                        setResult(IntentCode.CHOOSE_VOUCHER_TO_APPOINTMENT, intent);
                        finish();
                    }
                }
            });


            // Shows how many vouchers have status "1".
            tv_canuse_num.setText(can_count + "");

        }


    }


    /**
     * 不使用代金券加载样式
     */
    public void chooseNoVoucher() {
        // Checks the no-voucher box and hands selected_id to the adapter before redrawing; it
        // needs the adapter, so it is only called once initData has created one.
        cb_cart.setChecked(true);
        adapter.setSelected_id(selected_id);
        adapter.notifyDataSetChanged();
    }

    /**
     * 使用代金券加载样式
     */
    public void chooseVoucher() {
        // Same as chooseNoVoucher but with the box unchecked, so the adapter's highlight follows
        // the selected voucher id.
        cb_cart.setChecked(false);
        adapter.setSelected_id(selected_id);
        adapter.notifyDataSetChanged();
    }

}
