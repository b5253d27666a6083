/*
 * Caches advertisements in a local SQLite database named Advert, which has one table, advert_list.
 * insertAdvert replaces one category's rows with a downloaded list, using isExistAdvert to choose
 * between update and insert by banner_id. queryAdvert reads rows back into Advert objects for the
 * banner views. One shared instance, built on the application context, serves every caller.
 * insertAdvert and queryAdvert close the database when they finish, and the next get...Database
 * call reopens it.
 */
package cn.peltebex.library.special.ui.advert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告数据存取.
 */
public class AdvertisementHelper extends SQLiteOpenHelper {

    private static AdvertisementHelper advertisementHelper;

    /**
     * Creates the single instance on first use; it keeps the application context rather than the
     * Activity passed in.
     */
    public static AdvertisementHelper getInstance(Context context) {

        if (advertisementHelper == null) {
            synchronized (AdvertisementHelper.class) {
                if (advertisementHelper == null) {
                    advertisementHelper = new AdvertisementHelper(context.getApplicationContext());
                }
            }
        }
        return advertisementHelper;
    }

    private static final int VERSION = 1;
    public static final String TABLE_ADVERT_LIST = "advert_list";
    public static final String DBNAME = "Advert";

    /**
     * Columns are declared integer or varchar, yet every value is written and read as a string,
     * and SQLite's type affinity converts them on storage.
     */
    private static final String CREATE_ADVERT_LIST = "create table if not exists "
            + TABLE_ADVERT_LIST
            + "(id integer primary key autoincrement, banner_id integer,category integer, item_type varchar(20),item_id integer, region_code integer,banner_logo varchar(50) ,item_url varchar(50))";

    private AdvertisementHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ADVERT_LIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There are no migration steps: every old version reaches the empty default, so the table
        // is left as it is.
        switch (oldVersion) {
            case VERSION:
            default:
        }
    }

    /**
     * Deletes every row of banner_cate first, then writes each advert, updating the row if its
     * banner_id exists and inserting it otherwise. Example: a call for category 2 with banner_ids
     * 5 and 6 removes the old category 2 rows. It then inserts 5 and 6, unless a row of another
     * category already has that id, in which case that row is overwritten. A null or empty list
     * just clears the category. Errors are printed, and the database is closed either way.
     */
    public void insertAdvert(List<AdvertisementBean.Advert> adverts, int banner_cate) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            deleteByCate(db, banner_cate);
            if (adverts != null && adverts.size() > 0) {
                for (int i = 0; i < adverts.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("banner_id", adverts.get(i).banner_id);
                    values.put("category", adverts.get(i).category);
                    values.put("item_type", adverts.get(i).item_type);
                    values.put("item_id", adverts.get(i).item_id);
                    values.put("region_code", adverts.get(i).region_code);
                    values.put("banner_logo", adverts.get(i).banner_logo);
                    values.put("item_url", adverts.get(i).item_url);
                    if (isExistAdvert(TABLE_ADVERT_LIST, adverts.get(i).banner_id))
                        db.update(TABLE_ADVERT_LIST, values, "banner_id=?", new String[]{adverts.get(i).banner_id});
                    else {
                        values.put("banner_id", adverts.get(i).banner_id);
                        db.insert(TABLE_ADVERT_LIST, null, values);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Failures are caught and printed here, so insertAdvert goes on writing even when the old rows
     * were not removed.
     */
    private void deleteByCate(SQLiteDatabase db, int cate) {
        try {
            db.delete(TABLE_ADVERT_LIST, "category = ? ", new String[]{String.valueOf(cate)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when at least one row of the given table has this banner_id; any query error
     * yields false.
     */
    public boolean isExistAdvert(String jsonTable, String id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(jsonTable, new String[]{"banner_id"},
                    "banner_id = ? ", new String[]{id}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Returns the adverts of one category, or of every category when cate is null or empty. Each
     * column is read by its position in the projection, so the projection order and the field
     * assignments must stay aligned.
     */
    public List<AdvertisementBean.Advert> queryAdvert(String cate) {
        List<AdvertisementBean.Advert> list = new ArrayList<AdvertisementBean.Advert>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(cate)) {
                cursor = db.query(AdvertisementHelper.TABLE_ADVERT_LIST, new String[]{
                                "banner_id", "category", "item_type", "item_id",
                                "region_code", "banner_logo", "item_url"}, "category = ? ",
                        new String[]{cate}, null, null, null);
            } else {
                cursor = db.query(AdvertisementHelper.TABLE_ADVERT_LIST, new String[]{
                                "banner_id", "category", "item_type", "item_id",
                                "region_code", "banner_logo", "item_url"}, null,
                        null, null, null, null);
            }
            while (!cursor.isLast()) {
                cursor.moveToNext();
                AdvertisementBean adver = new AdvertisementBean();
                AdvertisementBean.Advert item = adver.new Advert();
                item.banner_id = cursor.getString(0);
                item.category = cursor.getString(1);
                item.item_type = cursor.getString(2);
                item.item_id = cursor.getString(3);
                item.region_code = cursor.getString(4);
                item.banner_logo = cursor.getString(5);
                item.item_url = cursor.getString(6);
                list.add(item);
            }
        } catch (Exception e) {
            // an empty cursor ends the loop here; keep what was read
            return list;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return list;
    }
}
