/*
 * Provides a single shared SQLite helper for the address region data, and keeps a database handle
 * imported from the bundled R.raw.region resource. Every query method forwards to RegionTable. The
 * first three take a database from the caller, and the rest use the helper's own readable database
 * with DBNAME as the table name. openDatabase, getDatabase and closeDatabase work only on the
 * handle kept in the database field.
 */
package com.peltebex.shop.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.peltebex.library.http.DatabaseUtils;
import cn.peltebex.library.special.ui.location.select.bean.ListBean;
import cn.peltebex.library.special.ui.location.select.bean.RegionBean;

import com.peltebex.shop.R;
import com.peltebex.shop.database.table.RegionTable;
import com.bigkoo.pickerview.districtchoose.bean.ProvinceModel;

import java.util.List;

/**
 *
 * 地址库数据表操作方法管理器
 *
 */
public class RegionHelper  extends SQLiteOpenHelper{

    /**
     * Used both as the database file name given to SQLiteOpenHelper and as the table name passed
     * to RegionTable; TABLEREGION holds the same string.
     */
    public static final String DBNAME = "region";
    /** 地址表 */
    public static final String TABLEREGION = "region";

    /** 数据库版本号 */
    public final static int VERSION = 2;

    /** 数据库帮助器的实例 */
    private static RegionHelper databaseHelper = null;

    /** 操作数据库 */
    private SQLiteDatabase database;

    /**
     * 获取数据库帮助器的实例
     */
    public static synchronized RegionHelper getInstance(Context con) {
        // The method is already synchronized, so the first caller creates the helper and every
        // later caller gets the same instance, built from the application context rather than the
        // caller's.
        if (databaseHelper == null) {
            synchronized (RegionHelper.class) {
                if (databaseHelper == null) {
                    databaseHelper = new RegionHelper(con.getApplicationContext(), DBNAME);
                }
            }
        }
        return databaseHelper;
    }

    /**
     * 构造方法
     * @param context
     * @param dataname
     */
    private RegionHelper(Context context, String dataname) {
        // Passing VERSION 2 makes SQLiteOpenHelper call onUpgrade when a file with an older
        // version is opened through getReadableDatabase.
        super(context, dataname, null, VERSION);
        // The field handle is filled at construction, before any getReadableDatabase call, from
        // the raw resource import.
        database = DatabaseUtils.importInitDatabase(context, dataname, R.raw.region);
    }

    /**
     * Left empty because the region data comes from the imported resource rather than from SQL run
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * 表字段更新
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every old version falls to the default branch, so an upgrade from 1 to 2 changes nothing
        // in the schema.
        if (oldVersion >= 1) {
            switch (oldVersion) {
                default:
                    break;
            }
        }
    }

    /**
     * Closes the previous handle, then replaces it.
     */
    public void openDatabase(Context context) {
        // The old handle is closed before the field is replaced so it is not left open and
        // unreferenced.
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = DatabaseUtils.importInitDatabase(context, DBNAME, R.raw.region);
    }

    /**
     * Can return null only if the import produced null; after closeDatabase it returns the closed
     * handle until openDatabase runs again.
     */
    public SQLiteDatabase getDatabase() {
        if (database != null) {
            return database;
        } else {
            return null;
        }
    }

    /**
     * The field is not cleared, so later calls to getDatabase still return this closed handle.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * These three queries run on whatever database the caller passes in, such as the one from
     * getDatabase.
     */
    public List<ProvinceModel> getRegionInfo(SQLiteDatabase db) {
        return RegionTable.getProvice(db);
    }

    public String getProvinceRegionId(SQLiteDatabase db, String districtName) {
        return RegionTable.getRegionId(db, districtName);
    }

    public String getDistrictRegionId(SQLiteDatabase db, String districtName,String provinceName) {
        return RegionTable.getRegionId(db,districtName,provinceName);
    }

    /**
     * From here on queries open the singleton's readable database on each call and pass DBNAME as
     * the table name.
     */
    public List<RegionBean> getRegionListByProvince(RegionBean regionBean) {
        return RegionTable.getRegionListByProvince(databaseHelper.getReadableDatabase(), DBNAME, regionBean);
    }
    public List<RegionBean> getListRegionProvinces(String parentId) {
        return RegionTable.getListRegionProvinces(databaseHelper.getReadableDatabase(), DBNAME, parentId);
    }
    public List<RegionBean> getListRegionCitys(String parentId, String level) {
        return RegionTable.getListRegionCitys(databaseHelper.getReadableDatabase(), DBNAME, parentId, level);
    }

    public List<RegionBean> getListRegionDistricts(String parentId, String level) {
        return RegionTable.getListRegionDistricts(databaseHelper.getReadableDatabase(), DBNAME, parentId, level);
    }

    public ListBean getRegionParentId(String regionId) {
        return RegionTable.getRegionParentId(databaseHelper.getReadableDatabase(), DBNAME, regionId);
    }
    public List<ListBean> getListRegionAndCity(String parentName, String parentId) {
        return RegionTable.getListRegionAndCity(databaseHelper.getReadableDatabase(), DBNAME, parentName, parentId );
    }

    public List<RegionBean> getRegionListByLevel(String level){
        return RegionTable.getRegionListByLevel(databaseHelper.getReadableDatabase(), DBNAME, level);
    }

    public ListBean getRegionParentLocation(String region_code) {
        return RegionTable.getRegionParentLocation(databaseHelper.getReadableDatabase(), DBNAME, region_code);
    }

    public String getRegionIdByCode(String region_code) {
        return RegionTable.getRegionIdByCode(databaseHelper.getReadableDatabase(), DBNAME, region_code);
    }

    public void updateAdAndChoiceDb() {
    }

    public void writeListAdToDb() {
    }


}
