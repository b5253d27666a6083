/*
 * Shared constants for camera and album screens: request and result code pairs for taking, picking
 * and cropping pictures, relative storage folder names, string keys for passing images and a
 * position, and limits on how many images may be chosen. Every int code here is distinct, so no
 * request code equals a result code. Three fields are non-final statics, so a value set anywhere
 * stays in effect for the whole process until it is set again.
 */
package cn.peltebex.library.special.ui.picture;

/**
 * 相册相关常量
 */
public class AlbumConsts {
    //刷新图库对象
    public static final int ACT_REFRESH = 0x1;

    //拍照请求码
    public static final int CAMERA_REQUEST_CODE = 20110;
    //拍照返回码
    public static final int CAMERA_RESULT_CODE = 20211;

    //拍照剪切请求码
    public static final int CAMERA_CROP_REQUEST_CODE = 20120;
    //拍照剪切返回码
    public static final int CAMEAR_CROP_RESULT_CODE = 20221;

    //相册请求码(不裁剪)
    public static final int IMAGE_REQUEST_CODE = 20130;
    //相册返回码(不裁剪)
    public static final int IMAGE_RESULT_CODE = 20231;

    //相册剪切请求码
    public static final int IMAGE_CROP_REQUEST_CODE = 20140;
    //相册剪切返回码
    public static final int IMAGE_CROP_RESULT_CODE = 20241;

    //相册裁剪图片SDCARD缓存地址
    public static final String PELTEBEX_CROPIMAGE = "peltebex/cropimage";
    //相册封面存放地址
    public static final String PELTEBEX_IMAGES = "peltebex/images";

    /**
     * String keys for one image, an image list and a current position; the sending and the reading
     * code must use the same constant.
     */
    public static final String EXTRA_IMAGE_ITEM = "ImageItem";

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    public static final String CURRENT_POSITION = "current_position";
    /**
     * Result codes for single and multiple image selection, distinct from every code above.
     */
    public static final int IMAGE_SINGLE_RESULT_CODE = 20250;
    public static final int IMAGE_MULTI_RESULT_CODE = 20251;
    /**
     * Not final: any caller can change this limit at runtime, and the new value holds for later
     * screens in the same process.
     */
    public static int  IMAGE_MOST_OPTIONAL = 9;//最多可选图片的数量
    public static boolean IMAGE_MOST_OPTIONAL_NOMAX = false;// 是否不限制最多可选图片的数量
    public   static  boolean IMAGE_ONE_CROP_OPTIONAL =false;//单张裁切模式

    public static final String PELTEBEX_MATTER = "灵感素材"; // 灵感素材
    public static final String PELTEBEX_MYAVATAR = "peltebex/myavatar"; // 头像图片保存路径


    public static final int IMAGE_EDIT_RESULT_CODE = 202312;//图片编辑页面resultCode
}
