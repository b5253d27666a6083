/*
 * Builds the wedding service picker from three lists: two single-choice tag rows (stage height and
 * welcome area) and a list of itemised services with quantities. Initial choices come from
 * wholeRequestBean when it is set, otherwise from fixed defaults. Every tap or quantity change
 * reports the same three list instances to the OnChooseChangeListener, so they act as shared state
 * between this fragment, its adapters, the listener and the getters. setWholeRequestBean and
 * setAutoUpdate only take effect if called before initData; the listener is read at event time, so
 * it can be attached later.
 */
package com.peltebex.shop.haloservice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.peltebex.library.base.progress.BaseFragementProgress;
import cn.peltebex.library.special.view.flowtag.FlowTagLayout;
import cn.peltebex.library.special.view.flowtag.OnTagClickListener;
import cn.peltebex.library.special.view.scrollview.NestListView;

import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.adapter.FTLValueAdapter;
import com.peltebex.shop.haloservice.adapter.NLVServiceChooseWholeAdapter2;
import com.peltebex.shop.haloservice.bean.ChooseWholeServiceEntity;
import com.peltebex.shop.haloservice.bean.ChooseWholeServiceEntity1;
import com.peltebex.shop.haloservice.bean.WholeRequestBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceChooseWholeFragment extends BaseFragementProgress {
    private FlowTagLayout ftl_choose1;
    private FlowTagLayout ftl_choose2;
    private NestListView nlv_choose2;
    View view;
    private List<ChooseWholeServiceEntity1> list1;
    private List<ChooseWholeServiceEntity1> list2;
    private List<ChooseWholeServiceEntity> list3;
    private OnChooseChangeListener ls;
    private boolean auto_update = false;
    /**
     * When null, initData falls back to the default selections and quantities.
     */
    private WholeRequestBean wholeRequestBean;// 传递过来的从接口中获取的婚礼需求实体类

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initView later obtains this same view through getView, so it
        // must run after onCreateView.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_choose_service, null, false);
    }

    @Override
    public void initView() {
        super.initView();
        view = getView();
        ftl_choose1 = (FlowTagLayout) view.findViewById(R.id.ftl_choose1);
        ftl_choose2 = (FlowTagLayout) view.findViewById(R.id.ftl_choose2);
        nlv_choose2 = (NestListView) view.findViewById(R.id.nlv_choose2);
    }

    public void setOnChooseChangeListener(OnChooseChangeListener ls) {
        this.ls = ls;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.auto_update = autoUpdate;
    }

    public void setWholeRequestBean(WholeRequestBean wholeRequestBean) {
        this.wholeRequestBean = wholeRequestBean;

    }

    @Override
    public void initData() {
        // The lists are recreated on every initData call, so references handed out earlier by the
        // getters stop reflecting the screen.
        list1 = new ArrayList<ChooseWholeServiceEntity1>();
        list2 = new ArrayList<ChooseWholeServiceEntity1>();
        list3 = new ArrayList<ChooseWholeServiceEntity>();
        // A wutai_type of "1" preselects the 4–6 m height and places it first; any other value, or
        // no bean, preselects 2.5–4 m first.
        if (wholeRequestBean != null && wholeRequestBean.wutai_type.equals("1")) {
            list1.add(new ChooseWholeServiceEntity1("层高4米-6米", true));
            list1.add(new ChooseWholeServiceEntity1("层高2.5米-4米"));
        } else {
            list1.add(new ChooseWholeServiceEntity1("层高2.5米-4米", true));
            list1.add(new ChooseWholeServiceEntity1("层高4米-6米"));
        }

        // Unlike the height row, the option order stays the same here; a yingbin_type of "1" only
        // moves the preselection to the option that adds the dessert table.
        if (wholeRequestBean != null && wholeRequestBean.yingbin_type.equals("1")) {
            list2.add(new ChooseWholeServiceEntity1("签到台+合影区"));
            list2.add(new ChooseWholeServiceEntity1("签到台+合影区+甜品台", true));
        } else {
            list2.add(new ChooseWholeServiceEntity1("签到台+合影区", true));
            list2.add(new ChooseWholeServiceEntity1("签到台+合影区+甜品台"));
        }
        if (wholeRequestBean != null) {
            // A non-zero parsed count is used and marks the item selected, while zero falls back
            // to 8 with the item unselected: ttai_num "12" gives 12 selected, "0" gives 8
            // unselected. A non-numeric string makes Integer.parseInt throw NumberFormatException.
            list3.add(new ChooseWholeServiceEntity(Integer.parseInt(wholeRequestBean.ttai_num) != 0 ? Integer.parseInt(wholeRequestBean.ttai_num) : 8, 0, "平米", "婚礼T台", "", Integer.parseInt(wholeRequestBean.ttai_num) != 0));
            list3.add(new ChooseWholeServiceEntity(Integer.parseInt(wholeRequestBean.luyin_num) != 0 ? Integer.parseInt(wholeRequestBean.luyin_num) : 8, 0, "个", "路引花艺", "", Integer.parseInt(wholeRequestBean.luyin_num) != 0));
            list3.add(new ChooseWholeServiceEntity(Integer.parseInt(wholeRequestBean.zhuohua_num) != 0 ? Integer.parseInt(wholeRequestBean.zhuohua_num) : 8, 0, "个", "婚礼桌花", "", Integer.parseInt(wholeRequestBean.zhuohua_num) != 0));
            // Bouquet and car flowers take the parsed count as is, with no fallback to 8, so "0"
            // stays 0 and unselected.
            list3.add(new ChooseWholeServiceEntity(Integer.parseInt(wholeRequestBean.penghua_num), 1, "", "新娘捧花", "手捧花+6个胸花+2个手腕花", Integer.parseInt(wholeRequestBean.penghua_num) != 0));
            list3.add(new ChooseWholeServiceEntity(Integer.parseInt(wholeRequestBean.chehua_num), 1, "", "车花装饰", "主婚车花+跟车", Integer.parseInt(wholeRequestBean.chehua_num) != 0));

        } else {
            // Without a bean the five-argument constructor is used and no selection flag is
            // passed.
            list3.add(new ChooseWholeServiceEntity(8, 0, "平米", "婚礼T台", ""));
            list3.add(new ChooseWholeServiceEntity(8, 0, "个", "路引花艺", ""));
            list3.add(new ChooseWholeServiceEntity(8, 0, "个", "婚礼桌花", ""));
            list3.add(new ChooseWholeServiceEntity(0, 1, "", "新娘捧花", "手捧花+6个胸花+2个手腕花"));
            list3.add(new ChooseWholeServiceEntity(0, 1, "", "车花装饰", "主婚车花+跟车"));
        }

        final FTLValueAdapter adapter1 = new FTLValueAdapter(getActivity(), list1);
        ftl_choose1.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();
        ftl_choose1.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Enforces single choice: the tapped index becomes the only selected entry.
                for (int i = 0; i < list1.size(); i++) {
                    if (i == position) {
                        list1.get(i).is_selected = true;
                    } else {
                        list1.get(i).is_selected = false;
                    }
                }
                // The row is redrawn before the listener sees the updated lists.
                adapter1.notifyDataSetChanged();
                if (ls != null) {
                    ls.onChooseChanged(list1, list2, list3);
                }
            }
        });
        final FTLValueAdapter adapter2 = new FTLValueAdapter(getActivity(), list2);
        ftl_choose2.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        ftl_choose2.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Same single-choice rule as the height row, applied to the welcome-area options.
                for (int i = 0; i < list2.size(); i++) {
                    if (i == position) {
                        list2.get(i).is_selected = true;
                    } else {
                        list2.get(i).is_selected = false;
                    }
                }
                adapter2.notifyDataSetChanged();
                if (ls != null) {
                    ls.onChooseChanged(list1, list2, list3);
                }
            }
        });

        // The adapter changes list3 entries in place and calls onChanged, which forwards the whole
        // state rather than only the changed item.
        nlv_choose2.setAdapter(new NLVServiceChooseWholeAdapter2(getActivity(), list3, new NLVServiceChooseWholeAdapter2.OnChangeListener() {

            @Override
            public void onChanged() {
                if (ls != null) {
                    ls.onChooseChanged(list1, list2, list3);
                }
            }
        }));
        // Lets the listener receive the initial selections before the user touches anything.
        if (auto_update) {
            if (ls != null) {
                ls.onChooseChanged(list1, list2, list3);
            }
        }
    }

    /**
     * The getters return the live lists rather than copies and are null until initData has run.
     */
    public List<ChooseWholeServiceEntity1> getList1() {
        return list1;
    }

    public List<ChooseWholeServiceEntity1> getList2() {
        return list2;
    }

    public List<ChooseWholeServiceEntity> getList3() {
        return list3;
    }

    @Override
    public void release() {

    }

    /**
     * Every call passes the fragment's own lists, so later changes on screen also show up in any
     * reference the listener keeps.
     */
    public interface OnChooseChangeListener {
        void onChooseChanged(List<ChooseWholeServiceEntity1> list1, List<ChooseWholeServiceEntity1> list2, List<ChooseWholeServiceEntity> list3);
    }

}
