package com.peltebex.shop.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.peltebex.library.special.ui.location.select.bean.ListBean;
import cn.peltebex.library.special.ui.location.select.bean.RegionBean;

import com.bigkoo.pickerview.districtchoose.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's queries on the region table. The province tree and the id-by-name lookups are the
 * picker's (inherited); the queries here answer rows as RegionBean.
 */
public class RegionTable extends com.bigkoo.pickerview.districtchoose.database.RegionTable {

    public static List<ProvinceModel> getProvice(SQLiteDatabase db) {
        return getProvince(db);
    }

    /**
     * The rows of a query, each as a RegionBean whose name is region_name.
     */
    private static List<RegionBean> query(SQLiteDatabase db, String sql, String... args) {
        List<RegionBean> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
            list.add(new RegionBean(cursor.getString(cursor.getColumnIndex("region_id")),
                    cursor.getString(cursor.getColumnIndex("region_code")), region_name, region_name,
                    cursor.getString(cursor.getColumnIndex("parent_id")), cursor.getString(cursor.getColumnIndex("level"))));
        }
        cursor.close();
        return list;
    }

    private static RegionBean first(List<RegionBean> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The cities of a province. */
    public static List<RegionBean> getRegionListByProvince(SQLiteDatabase db, String table, RegionBean province) {
        return query(db, "select * from " + table + " where parent_id=?", province.getRegionId());
    }

    public static List<RegionBean> getListRegionProvinces(SQLiteDatabase db, String table, String parentId) {
        return query(db, "select * from " + table + " where parent_id=?", parentId);
    }

    public static List<RegionBean> getListRegionCitys(SQLiteDatabase db, String table, String parentId, String level) {
        return query(db, "select * from " + table + " where parent_id=? and level=?", parentId, level);
    }

    public static List<RegionBean> getListRegionDistricts(SQLiteDatabase db, String table, String parentId, String level) {
        return query(db, "select * from " + table + " where parent_id=? and level=?", parentId, level);
    }

    /** The row above the given region, or null. */
    public static ListBean getRegionParentId(SQLiteDatabase db, String table, String regionId) {
        return first(query(db, "select * from " + table + " where region_id=(select parent_id from " + table + " where region_id=?)", regionId));
    }

    /** The rows under parentId (the parent's name is not part of the query). */
    public static List<ListBean> getListRegionAndCity(SQLiteDatabase db, String table, String parentName, String parentId) {
        return new ArrayList<ListBean>(query(db, "select * from " + table + " where parent_id=?", parentId));
    }

    public static List<RegionBean> getRegionListByLevel(SQLiteDatabase db, String table, String level) {
        return query(db, "select * from " + table + " where level=?", level);
    }

    /** The row above the region of the given code, or null. */
    public static ListBean getRegionParentLocation(SQLiteDatabase db, String table, String regionCode) {
        return first(query(db, "select * from " + table + " where region_id=(select parent_id from " + table + " where region_code=?)", regionCode));
    }

    public static String getRegionIdByCode(SQLiteDatabase db, String table, String regionCode) {
        RegionBean region = first(query(db, "select * from " + table + " where region_code=?", regionCode));
        return region == null ? null : region.getRegionId();
    }
}
