/*
 * Copies a database shipped as a raw resource into the app's databases folder on first use, then
 * opens it read-write; later calls open the existing file without copying.
 */
package cn.peltebex.library.http;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 导入打包在raw中的数据库
 */
public class DatabaseUtils {

    /**
     * Copies the raw resource to the app's database file dbName (only when that file does not
     * exist yet) and opens it. Returns null when the copy fails.
     */
    public static SQLiteDatabase importInitDatabase(Context context, String dbName, int rawResId) {
        File dbFile = context.getDatabasePath(dbName);
        // An existing file is kept as it is, so a changed raw resource never replaces a database
        // that was already copied.
        if (!dbFile.exists()) {
            // On a fresh install the databases folder may not exist, and FileOutputStream cannot
            // create it.
            dbFile.getParentFile().mkdirs();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getResources().openRawResource(rawResId);
                out = new FileOutputStream(dbFile);
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the partial file makes the next call retry the copy instead of opening
                // a truncated database.
                dbFile.delete();
                return null;
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after a successful copy or when the file was already there.
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
