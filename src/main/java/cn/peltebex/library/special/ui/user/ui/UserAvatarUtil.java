/*
 * Finds and displays a member's avatar file on local storage. newLocalAvatarPath builds the file
 * path from the uid kept in the cookie store. getLocalAvatarPath returns that path only when the
 * file exists and null otherwise. showUserAvatar decodes a downscaled bitmap into the given
 * ImageView and shows a success toast only when the path is non-empty, decoding works and the
 * caller's flag is true. initLocalUser caches the uid from UserInfoManager and the existing avatar
 * path in static fields shared across the process.
 */
package cn.peltebex.library.special.ui.user.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.peltebex.library.http.LocalCookieManager;
import cn.peltebex.library.special.ui.user.data.UserInfoManager;
import cn.peltebex.library.util.BitmapUtils;
import cn.peltebex.library.util.FileUtils;
import cn.peltebex.library.util.OutRoute;
import cn.trinea.android.common.util.ToastUtils;

/**
 * Static helpers for the member's local avatar file, kept at peltebex/myavatar/<uid>.jpg under the
 * OutRoute path.
 */
public class UserAvatarUtil {

    /**
     * Static, so these values are shared across the process. They are written only by
     * initLocalUser.
     */
    private static String local_user_id;
    private static String local_user_avatar;

    /**
     * 设置本地用户信息
     */
    private static void initLocalUser(Context context) {
        local_user_id = UserInfoManager.getValue(context, "member_uid");
        // Null when no avatar file exists yet for the current uid.
        local_user_avatar = getLocalAvatarPath(context);
    }

    /**
     * The toast appears only when the path is non-empty, decoding did not throw and share_succeed
     * is true.
     */
    public static void showUserAvatar(Context context, ImageView userImageView, String value, boolean share_succeed) {
        if (showLocalImagePath(userImageView, value, share_succeed)) {
            ToastUtils.show(context, "头像更新成功");
        }
    }

    /**
     * 设置本地用户头像
     */
    private static boolean showLocalImagePath(ImageView userImageView, String path, boolean isImageReceiveUpload) {
        boolean isUpdatePortrait = false;
        try {
            if (!TextUtils.isEmpty(path)) {
                showImage(userImageView, path);
                // The result simply mirrors the flag once the image has been shown.
                isUpdatePortrait = isImageReceiveUpload ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdatePortrait;
    }

    public static void showImage(ImageView userImageView, String path) {
        // BitmapUtils.getSmallBitmap decodes the file at a reduced size before it is shown.
        Bitmap bmp = BitmapUtils.getSmallBitmap(path);
        userImageView.setImageBitmap(bmp);
    }

    public static String getLocalAvatarPath(Context context) {
        String file_name = newLocalAvatarPath(context);
        // A path whose file is not on disk becomes null, so callers can test for an existing
        // avatar.
        if (!FileUtils.IsPathExist(file_name)) {
            file_name = null;
        }
        return file_name;
    }

    public static String newLocalAvatarPath(Context context) {
        // The uid is read from the cookie store, not from UserInfoManager as in initLocalUser.
        String uid = LocalCookieManager.getValue(context, "member_uid");
        // Plain concatenation: the route string must already end with a separator, and a null uid
        // becomes "null.jpg". For example, uid 42 gives <route>peltebex/myavatar/42.jpg.
        String file_name = OutRoute.getInstance(context).getStrRoute() + "peltebex/myavatar/" + uid + ".jpg";
        return file_name;
    }

}
