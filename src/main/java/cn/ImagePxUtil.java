/*
 * Chooses between a full and a small image URL according to the global AppConsts.IS_IMAGE_M flag.
 */
package cn;

public class ImagePxUtil {

    public static String getScalePxImageUrl(String image_path, String image_m_path) {
        return AppConsts.IS_IMAGE_M == true ? image_m_path : image_path;
    }
}
