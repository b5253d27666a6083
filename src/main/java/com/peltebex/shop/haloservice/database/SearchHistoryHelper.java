/*
 * Opens the SQLite database that keeps hotel search history in one table, and passes insert,
 * delete and query calls on to SearchHotelHistoryDbUtils. getInstance stores the given context and
 * then touches the Inner holder class, whose static field builds the one helper on first access
 * from that context's application context. The table is created when the database is first opened,
 * and each row keeps a hotel id, name, address and a search count.
 */
package com.peltebex.shop.haloservice.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.peltebex.library.util.Logger;

import com.peltebex.shop.haloservice.bean.HotelInfoData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 说明：根据用户的搜索记录匹配
 * 原理用户搜索过的SQLITE并保存到数据库中去，在下一次用户再进行搜索的时候
 * 直接跟以往搜索记录进行对比 然后显示在列表上
 */
public class SearchHistoryHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "search_hotel_history";
    public static final String TABLE_NAME = "search_record";//匹配的表名
    private static final int VERSION = 1;
    /**
     * search_number defaults to 1, so a newly inserted hotel starts with a count of one without
     * the insert setting it.
     */
    private static final String CREATE_SQL = "create table if not exists " + TABLE_NAME
            + "(_id integer primary key autoincrement,id integer,search_number integer default(1),name real not null,address text)";
    private static Context mContext;
    private static SearchHistoryHelper mDatabaseHelper ;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private SearchHistoryHelper(Context context, String DB_NAME) {
        super(context, DB_NAME, null, VERSION);
    }

    //单例取出Helper
    public static SearchHistoryHelper getInstance(Context context) {
        // mContext must be set before Inner is first loaded, because Inner's initializer reads it;
        // later calls replace mContext but still get the helper built from the first context.
        mContext = context;
        mDatabaseHelper = Inner.databaseHelper;
        return mDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The table creation runs in a transaction; if execSQL throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the work back.
            db.beginTransaction();
            db.execSQL(CREATE_SQL);
            Logger.e("create:数据库创建成功");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //将匹配的对象插入数据库
    public void insertRecordData(HotelInfoData.HotelBean hotelBean) {
        //判断数据是否已经存在了
            SearchHotelHistoryDbUtils.insert(mDatabaseHelper, hotelBean);
    }

    //删除某一条数据
    public void deleteRecordData(HotelInfoData.HotelBean hotelBean) {
        SearchHotelHistoryDbUtils.delete(mDatabaseHelper, hotelBean);
    }

    //更新某条数据的普览次数
    public void updateViewNumber() {
    }

    //查询最新的数据
    public List<HotelInfoData.HotelBean> getLatestRecord(int count) {
        return SearchHotelHistoryDbUtils.getLatestSearchRecord(mDatabaseHelper, count);
    }

    private static class Inner {
        private static SearchHistoryHelper databaseHelper = new SearchHistoryHelper(mContext.getApplicationContext(), DB_NAME);
    }
}
