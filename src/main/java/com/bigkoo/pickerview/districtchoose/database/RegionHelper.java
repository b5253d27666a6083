/*
 * Shared SQLiteOpenHelper for the "region" database at version 2 whose onCreate and onUpgrade do
 * nothing; the data comes from openDatabase, which imports a bundled raw resource through
 * DatabaseUtils and keeps the resulting SQLiteDatabase. Lookups take the database as an argument
 * and delegate to RegionTable.
 */
package com.bigkoo.pickerview.districtchoose.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.districtchoose.bean.ProvinceModel;
import cn.peltebex.library.http.DatabaseUtils;

import java.util.List;

public class RegionHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "region";

    public static final int VERSION = 2;

    private static RegionHelper databaseHelper;

    // 定义SQLiteDatabase对象
    private SQLiteDatabase database;

    /**
     * The first caller's context creates the single instance; later contexts are ignored.
     */
    public static synchronized RegionHelper getInstance(Context context) {
        if (databaseHelper == null) {
            synchronized (RegionHelper.class) {
                if (databaseHelper == null) {
                    databaseHelper = new RegionHelper(context, DB_NAME);
                }
            }
        }
        return databaseHelper;
    }

    private RegionHelper(Context context, String dataName) {
        super(context, dataName, null, VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion >= 1) {
            switch (oldVersion) {
                default:
                    break;
            }
        }
    }

    /**
     * 从数据库中获取地区资源
     *
     * @param db
     */
    public List<ProvinceModel> getRegionInfo(SQLiteDatabase db) {
        return RegionTable.getProvince(db);
    }

    /**
     * 导入初始化数据库
     */
    public void openDatabase(Context context) {
        this.database = DatabaseUtils.importInitDatabase(context, "region", R.raw.region);
    }

    /**
     * Null until openDatabase has run.
     */
    public SQLiteDatabase getDatabase() {
        if (this.database != null)
            return this.database;
        return null;
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        // The field still references the database after closing, so getDatabase returns the closed
        // object until openDatabase runs again.
        if (this.database != null)
            this.database.close();
    }

    /**
     * 根据省名找出省ID
     *
     * @param db
     * @param provinceName
     * @return
     */
    public String getProvinceRegionId(SQLiteDatabase db, String provinceName) {
        // Matches the name at any level: null when no row matches, the last row's id when several
        // do.
        return RegionTable.getRegionId(db, provinceName);
    }

    /**
     * 根据地区名字来反找到地区ID
     *
     * @param db
     * @param districtName
     * @return
     */
    public String getDistrictRegionId(SQLiteDatabase db, String districtName, String provinceId) {
        // Only children of provinceId match, and "0" rather than null comes back when none does.
        return RegionTable.getRegionId(db, districtName, provinceId);
    }

    /**
     * Same query as the district lookup; cities and districts are told apart only by the parent id
     * passed in.
     */
    public String getCityRegionId(SQLiteDatabase db, String cityName, String provinceId) {
        return RegionTable.getRegionId(db, cityName, provinceId);
    }

}
