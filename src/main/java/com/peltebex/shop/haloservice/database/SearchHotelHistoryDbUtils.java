/*
 * Runs the SQL for the search history table through a SearchHistoryHelper. insert first calls
 * isHasBeSaved, then either adds a row or calls updateData to raise that row's search_number by
 * one. delete removes rows, and getLatestSearchRecord reads the most searched rows back as
 * HotelBean objects. Rows are matched by hotel id, except that an id of -1 switches the lookup and
 * update to match by name. Each method does its work in a transaction and closes the database in
 * its finally block.
 */
package com.peltebex.shop.haloservice.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.peltebex.library.util.Logger;

import com.peltebex.shop.haloservice.bean.HotelInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：操作搜索表里面的数据
 */
public class SearchHotelHistoryDbUtils {

    //添加数据
    public static void insert(SearchHistoryHelper searchHistoryHelper, HotelInfoData.HotelBean hotelBean) {
        // isHasBeSaved closes the database it opened, so this branch fetches a writable instance
        // again. Example: a hotel searched for the first time gets a row with search_number 1, and
        // a second search goes to updateData and makes it 2.
        if (isHasBeSaved(searchHistoryHelper, hotelBean)) {
            //如果该对象已经存在数据库里面 就更新该对象的查询次数
            updateData(searchHistoryHelper,hotelBean);
        } else {
            SQLiteDatabase db = searchHistoryHelper.getWritableDatabase();
            if (db != null) {
                try {
                    db.beginTransaction();
                    ContentValues cv = new ContentValues();
                    // search_number is not put here, so the column default of 1 applies.
                    cv.put("id", hotelBean.id);
                    cv.put("name", hotelBean.name);
                    cv.put("address", hotelBean.address);
                    db.insert(SearchHistoryHelper.TABLE_NAME, "_id", cv);
                    Logger.e(hotelBean.name+"插入成功");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // endTransaction commits only if setTransactionSuccessful ran, so an exception
                    // during the insert rolls it back before the database is closed.
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                        Logger.e("insert:数据库关闭成功");
                    }
                }
            }
        }
    }

    //删除数据
    public static void delete(SearchHistoryHelper searchHistoryHelper, HotelInfoData.HotelBean hotelBean) {
        SQLiteDatabase db = searchHistoryHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // Deletes every row with this hotel id; a bean with id -1 removes only the row
                // stored under -1 with its name.
                if (hotelBean.id == -1) {
                    db.delete(SearchHistoryHelper.TABLE_NAME, "id=? and name=?", new String[]{hotelBean.id + "", "" + hotelBean.name});
                } else {
                    db.delete(SearchHistoryHelper.TABLE_NAME, "id=?", new String[]{hotelBean.id + ""});
                }
                Logger.e("删除成功:" + hotelBean.name);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                    Logger.e("delete:数据库关闭成功");
                }
            }
        }
    }

    //判断该数据是否已经被保存
    public static boolean isHasBeSaved(SearchHistoryHelper searchHistoryHelper, HotelInfoData.HotelBean hotelBean) {
        SQLiteDatabase db = searchHistoryHelper.getWritableDatabase();
        boolean exist = false;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // An id of -1 is looked up by name and any other id by id; concatenation turns a null
            // id into the text null, which takes the id branch.
            if (("" + hotelBean.id).equals("-1")) {
                cursor = db.query(SearchHistoryHelper.TABLE_NAME, new String[]{"_id", "id"}, "name=?", new String[]{"" + hotelBean.name}, null, null, null);

            } else {
                cursor = db.query(SearchHistoryHelper.TABLE_NAME, new String[]{"_id", "id"}, "id=?", new String[]{"" + hotelBean.id}, null, null, null);
            }
            // Any matching row makes exist true; both branches mark the transaction successful,
            // since the query changes nothing.
            if (cursor.getCount() > 0) {
                db.setTransactionSuccessful();
                exist = true;
            } else {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
                Logger.e("isHasBeSaved:数据库关闭成功" + exist);
            }
        }
        // If the query throws, exist stays false, so insert adds a new row.
        return exist;
    }

    //更新该数据用搜索的次数
    public static void updateData(SearchHistoryHelper searchHistoryHelper, HotelInfoData.HotelBean hotelBean) {
        SQLiteDatabase db = searchHistoryHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                String sql;
                Object[] args;
                if (hotelBean.id == -1) {
                    // The increment happens in SQL, so the stored count rises by one without
                    // reading the bean; for example, a stored 3 becomes 4.
                    sql = "update " + SearchHistoryHelper.TABLE_NAME + " set search_number=search_number+1" + " where name=?";
                    args = new Object[]{hotelBean.name};
                } else {
                    sql = "update " + SearchHistoryHelper.TABLE_NAME + " set search_number=search_number+1" + " where id=?";
                    args = new Object[]{hotelBean.id};
                }
                db.execSQL(sql, args);
                db.setTransactionSuccessful();
                // The logged count is the bean's search_number plus one, not a value read back
                // from the table.
                Logger.e(hotelBean.name + "浏览次数+1=" + (hotelBean.search_number + 1));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                    Logger.e("updateData:数据库关闭成功");
                }
            }
        }
    }

    //获取最新搜索到的数据 根据浏览次数进行降序排序
    public static List<HotelInfoData.HotelBean> getLatestSearchRecord(SearchHistoryHelper searchHistoryHelper, int number) {
        SQLiteDatabase db = searchHistoryHelper.getReadableDatabase();
        Cursor cursor = null;
        List<HotelInfoData.HotelBean> mData = new ArrayList<>();
        try {
            db.beginTransaction();
            // Rows come back sorted by search_number, highest first, and capped by the limit
            // string built from number; for example, number 5 returns at most five hotels.
            cursor = db.query(SearchHistoryHelper.TABLE_NAME, new String[]{"id", "name", "address", "search_number"}, null, null, null, null, "search_number desc", number + "");
            mData.clear();
            // Each pass moves to the next row before reading it, and the loop ends once the row
            // just read is the last one.
            while (!cursor.isLast()) {
                cursor.moveToNext();
                // HotelBean is an inner class, so each row needs a new outer HotelInfoData
                // instance to create it.
                HotelInfoData.HotelBean hotelBean = new HotelInfoData().new HotelBean();
                hotelBean.id = cursor.getInt(cursor.getColumnIndex("id"));
                hotelBean.name = cursor.getString(cursor.getColumnIndex("name"));
                hotelBean.address = cursor.getString(cursor.getColumnIndex("address"));
                hotelBean.search_number = cursor.getInt(cursor.getColumnIndex("search_number"));
                mData.add(hotelBean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
                Logger.e("getLatestSearchRecord:数据库关闭成功");
            }
        }
        // After an exception, the returned list holds whatever rows were read before it.
        return mData;
    }
}
