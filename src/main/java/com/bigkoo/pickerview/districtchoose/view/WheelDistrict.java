/*
 * setPicker loads the province tree through RegionHelper, first opening the database if
 * getDatabase returns null, and fills the province wheel. From then on, a province change rebuilds
 * the city wheel, and every city rebuild or city change rebuilds the district wheel. With
 * CITY_DISTRICT the province wheel is hidden and the cities of all provinces are used; with
 * PROVINCE_CITY the district wheel is hidden but is still filled. getDistrict and getDistrictIds
 * index the current lists by wheel position, so they expect setPicker to have run and each shown
 * wheel to hold an item.
 */
package com.bigkoo.pickerview.districtchoose.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.districtchoose.bean.CityModel;
import com.bigkoo.pickerview.districtchoose.bean.DistrictModel;
import com.bigkoo.pickerview.districtchoose.bean.ProvinceModel;
import com.bigkoo.pickerview.districtchoose.database.RegionHelper;
import com.bigkoo.pickerview.districtchoose.lib.WheelAdapter;
import com.bigkoo.pickerview.districtchoose.lib.WheelView;
import com.bigkoo.pickerview.districtchoose.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the province, city and district wheels of the picker from the region database: each
 * wheel lists the children of the item chosen on the wheel before it.
 */
public class WheelDistrict {

    private View view;
    private DistrictPickerView.Type type;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_district;
    /**
     * Starts empty and is replaced by setPicker with the list RegionHelper returns.
     */
    private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
    /** With CITY_DISTRICT the city wheel lists the cities of every province. */
    private List<CityModel> allCities = new ArrayList<CityModel>();

    public WheelDistrict(View view, DistrictPickerView.Type type) {
        this.view = view;
        this.type = type;
        wv_province = (WheelView) view.findViewById(R.id.province);
        wv_city = (WheelView) view.findViewById(R.id.city);
        wv_district = (WheelView) view.findViewById(R.id.district);
    }

    public void setPicker() {
        Context context = view.getContext();
        RegionHelper regionHelper = RegionHelper.getInstance(context);
        if (regionHelper.getDatabase() == null) {
            regionHelper.openDatabase(context);
        }
        SQLiteDatabase db = regionHelper.getDatabase();
        provinces = regionHelper.getRegionInfo(db);
        for (ProvinceModel province : provinces) {
            allCities.addAll(province.getCityList());
        }
        wv_province.setVisibility(type == DistrictPickerView.Type.CITY_DISTRICT ? View.GONE : View.VISIBLE);
        // GONE only removes a wheel from the layout: a hidden wheel still gets its adapter, and
        // cities() and districts() still read its position.
        wv_district.setVisibility(type == DistrictPickerView.Type.PROVINCE_CITY ? View.GONE : View.VISIBLE);

        wv_province.setAdapter(new NameAdapter(provinces));
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        wv_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDistricts();
            }
        });
        // The province adapter was set without notifying, so the city and district wheels are
        // filled here once, for province 0.
        updateCities();
    }

    /**
     * With CITY_DISTRICT the city list does not depend on the province wheel. Otherwise it is the
     * current province's cities, or a new empty list when no provinces were loaded.
     */
    private List<CityModel> cities() {
        if (type == DistrictPickerView.Type.CITY_DISTRICT) {
            return allCities;
        }
        return provinces.isEmpty() ? new ArrayList<CityModel>() : provinces.get(wv_province.getCurrentItem()).getCityList();
    }

    private List<DistrictModel> districts() {
        List<CityModel> cities = cities();
        // The city index comes from the wheel, so the city wheel must already show this same list;
        // updateCities sets it before it calls updateDistricts.
        return cities.isEmpty() ? new ArrayList<DistrictModel>() : cities.get(wv_city.getCurrentItem()).getDistrictList();
    }

    private void updateCities() {
        // The new adapter puts the city back at 0 without notifying, which is why districts are
        // refreshed directly.
        wv_city.setAdapter(new NameAdapter(cities()));
        updateDistricts();
    }

    private void updateDistricts() {
        wv_district.setAdapter(new NameAdapter(districts()));
    }

    /**
     * The chosen names joined by spaces; a name equal to the one before it (a city that is its
     * own province) is written once.
     */
    public String getDistrict() {
        List<String> names = new ArrayList<String>();
        if (type != DistrictPickerView.Type.CITY_DISTRICT) {
            names.add(provinces.get(wv_province.getCurrentItem()).getRegion_name());
        }
        String city = cities().get(wv_city.getCurrentItem()).getRegion_name();
        if (names.isEmpty() || !names.get(0).equals(city)) {
            names.add(city);
        }
        if (type != DistrictPickerView.Type.PROVINCE_CITY) {
            String district = districts().get(wv_district.getCurrentItem()).getRegion_name();
            // The district is compared with the city, not with the last name added, so a district
            // named like its city is left out even when that city was merged into its province.
            if (!city.equals(district)) {
                names.add(district);
            }
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(text.length() == 0 ? "" : " ").append(name);
        }
        return text.toString();
    }

    /** The region ids of the chosen items, one a wheel shown, in wheel order. */
    public List<String> getDistrictIds() {
        List<String> ids = new ArrayList<String>();
        if (type != DistrictPickerView.Type.CITY_DISTRICT) {
            // Unlike getDistrict, nothing is merged here: equal names still give separate ids.
            ids.add(provinces.get(wv_province.getCurrentItem()).getRegion_id());
        }
        ids.add(cities().get(wv_city.getCurrentItem()).getRegion_id());
        if (type != DistrictPickerView.Type.PROVINCE_CITY) {
            ids.add(districts().get(wv_district.getCurrentItem()).getRegion_id());
        }
        return ids;
    }

    public void setCyclic(boolean cyclic) {
        wv_province.setCyclic(cyclic);
        wv_city.setCyclic(cyclic);
        wv_district.setCyclic(cyclic);
    }

    /** Lists the names of province, city or district models. */
    private static class NameAdapter implements WheelAdapter {
        private List<String> names = new ArrayList<String>();

        /**
         * Any element that is neither a ProvinceModel nor a CityModel is cast to DistrictModel, so
         * other types throw ClassCastException.
         */
        NameAdapter(List<?> models) {
            for (Object model : models) {
                if (model instanceof ProvinceModel) {
                    names.add(((ProvinceModel) model).getRegion_name());
                } else if (model instanceof CityModel) {
                    names.add(((CityModel) model).getRegion_name());
                } else {
                    names.add(((DistrictModel) model).getRegion_name());
                }
            }
        }

        @Override
        public int getItemsCount() {
            return names.size();
        }

        @Override
        public String getItem(int index) {
            return names.get(index);
        }

        @Override
        public int getMaximumLength() {
            // The longest name, counted in chars; 0 when there are no names.
            int max = 0;
            for (String name : names) {
                max = Math.max(max, name.length());
            }
            return max;
        }
    }
}
