/*
 * Builds a province, city and district tree from a single region table in which each row carries
 * region_id, region_code, region_name, parent_id and level, and maps names back to ids.
 * getProvince starts from rows whose parent_id is 0 and calls getCityByParentId and
 * getDistrictById, each running its own query, so a full load issues one query per province and
 * per city. checkLocation walks the same tree and only logs gaps.
 */
package com.bigkoo.pickerview.districtchoose.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bigkoo.pickerview.districtchoose.bean.CityModel;
import com.bigkoo.pickerview.districtchoose.bean.DistrictModel;
import com.bigkoo.pickerview.districtchoose.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

public class RegionTable {

    /**
     * Levels are compared with equals against the string value of the level column.
     */
    private final static String LEVELFIRST = "1";
    private final static String LEVELSECOND = "2";
    private final static String LEVELTHEREE = "3";

    /**
     * 查询所有的省
     *
     * @param db
     * @return
     */
    public static List<ProvinceModel> getProvince(SQLiteDatabase db) {
        String sql = "select * from region where parent_id=0";
        Cursor cursor = db.rawQuery(sql, null);
        List<ProvinceModel> list = new ArrayList<ProvinceModel>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String region_id = cursor.getString(cursor.getColumnIndex("region_id"));
                String region_code = cursor.getString(cursor.getColumnIndex("region_code"));
                String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
                String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
                String level = cursor.getString(cursor.getColumnIndex("level"));
                List<CityModel> listCitys = new ArrayList<CityModel>();
                // level=1
                if (LEVELFIRST.equals(level)) {
                    // A level-1 row becomes a province whose cities are its level-2 children.
                    listCitys.addAll(getCityByParentId(db, region_id));
                    ProvinceModel provinceModel = new ProvinceModel(region_name, region_id, listCitys);
                    list.add(provinceModel);
                } else if (LEVELSECOND.equals(level)) {
                    // For these three ids the row itself becomes the only district; any other id
                    // queries its children, and a city without children gets a name-only district,
                    // e.g. top row X yields province X, city X, district X.
                    if (!"3225".equals(region_id) && !"3226".equals(region_id) && !"3227".equals(region_id)) {
                        CityModel cityModel = new CityModel(region_name, region_id, getDistrictById(db, region_id, region_name));
                        listCitys.add(cityModel);
                        ProvinceModel provinceModel = new ProvinceModel(region_name, region_id, listCitys);
                        list.add(provinceModel);
                    } else {// 3225、3226、3227 以自身作为唯一的区

                        List<DistrictModel> list1 = new ArrayList<>();
                        DistrictModel districtModel1 = new DistrictModel(region_id, region_code, region_name, parent_id, level);
                        list1.add(districtModel1);
                        CityModel cityModel = new CityModel(region_name, region_id, list1);
                        listCitys.add(cityModel);
                        ProvinceModel provinceModel = new ProvinceModel(region_name, region_id, listCitys);
                        list.add(provinceModel);

                    }

                }
            }
        }
        cursor.close();
        return list;
    }

    public static void checkLocation(SQLiteDatabase db) {
        // Cities are queried again for each province instead of reusing the lists getProvince
        // built.
        List<ProvinceModel> pro_list = getProvince(db);
        for (int i = 0; i < pro_list.size(); i++) {
            ProvinceModel pro_mod = pro_list.get(i);
            List<CityModel> city_list = getCityByParentId(db, pro_mod.getRegion_id());
            // Because only level-2 children count as cities, a top-level row at level 2 is logged
            // here unless it has level-2 children.
            if (city_list == null || city_list.size() == 0) {
                Log.e("未能发现城市", pro_mod.getRegion_id() + "|" + pro_mod.getRegion_name());

            } else {
                for (int j = 0; j < city_list.size(); j++) {
                    CityModel city_mod = city_list.get(j);
                    List<DistrictModel> dis_list = getDistrictById(db, city_mod.getRegion_id(), city_mod.getRegion_name());
                    if (dis_list == null || dis_list.size() == 0) {
                        // getDistrictById adds a placeholder when it finds no children and the
                        // city name is non-empty, so this fires only for a city with no children
                        // and an empty name.
                        Log.e("未能发现镇区", city_mod.getRegion_id() + "|" + city_mod.getRegion_name());

                    }
                }

            }
        }


    }

    /**
     * 通过省获取省下面的城市
     *
     * @param db
     * @param parentId
     * @return
     */
    public static List<CityModel> getCityByParentId(SQLiteDatabase db, String parentId) {
        String sql = "select * from region where parent_id=?";
        // The parent id is bound as an argument rather than concatenated into the SQL.
        Cursor cursor = db.rawQuery(sql, new String[]{parentId});
        List<CityModel> list = new ArrayList<CityModel>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String region_id = cursor.getString(cursor.getColumnIndex("region_id"));
                cursor.getString(cursor.getColumnIndex("region_code"));
                String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
                cursor.getString(cursor.getColumnIndex("parent_id"));
                String level = cursor.getString(cursor.getColumnIndex("level"));
                List<DistrictModel> listDistricts = new ArrayList<DistrictModel>();
                // level=2
                if (LEVELSECOND.equals(level)) {
                    // Children of any other level are skipped; region_code and parent_id are read
                    // but not used.
                    listDistricts.addAll(getDistrictById(db, region_id, region_name));
                    CityModel cityModel = new CityModel(region_name, region_id, listDistricts);
                    list.add(cityModel);
                }
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 通过城市获取所有的镇区
     *
     * @param db
     * @param cityName
     * @return
     */
    public static List<DistrictModel> getDistrictById(SQLiteDatabase db,
                                                      String parentId, String cityName) {
        // Every child row becomes a district whatever its level.
        String sql = "select * from region where parent_id=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{parentId});
        List<DistrictModel> list = new ArrayList<DistrictModel>();
        // 如果没有查询到镇区，那么将城市的名字，包装成一个镇区返回，这样省，市，区就依然保持了三级联动
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String region_id = cursor.getString(cursor.getColumnIndex("region_id"));
                String region_code = cursor.getString(cursor.getColumnIndex("region_code"));
                String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
                String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
                String level = cursor.getString(cursor.getColumnIndex("level"));
                DistrictModel districtModel = new DistrictModel(region_id, region_code, region_name, parent_id, level);
                list.add(districtModel);
            }
        } else {
            // The placeholder has only a name, with null id, code, parent and level; with an empty
            // name the list stays empty.
            if (!TextUtils.isEmpty(cityName)) {
                DistrictModel districtModel = new DistrictModel(null, null, cityName, null, null);
                list.add(districtModel);
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Names are matched at every level; when several rows share a name the loop keeps overwriting,
     * so the last row's id is returned, and null when none matches.
     */
    public static String getRegionId(SQLiteDatabase db, String districtName) {
        //如果找不到就直接返回null
        String regionId = null;
        String sql = "select * from region where region_name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{districtName});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                cursor.getString(cursor.getColumnIndex("level"));
                regionId = cursor.getString(cursor.getColumnIndex("region_id"));

            }
        }
        cursor.close();
        return regionId;

    }

    /**
     * Restricted to children of the given parent; as above the last match wins, but "0" is
     * returned instead of null when no row, or no cursor, is found.
     */
    public static String getRegionId(SQLiteDatabase db, String districtName, String provinceId) {
        String regionId = null;
        String sql = "select * from region where region_name=? and parent_id=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{districtName, provinceId});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                cursor.getString(cursor.getColumnIndex("level"));
                regionId = cursor.getString(cursor.getColumnIndex("region_id"));

            }
        } else {//为0代表数据库里没有此区
            regionId = "0";
        }
        if (cursor != null) {
            cursor.close();
        }
        return regionId;

    }

}
