package cn.peltebex.library.util;

/**
 * 图片尺寸工具
 */
public class ImageUtils {

    /**
     * Height that keeps the original aspect ratio at targetWidth, e.g. (1080, 555, 540) gives 277.
     * An original width of 0 gives 0.
     */
    public static int getImageHeight(int orgWidth, int orgHeight, int targetWidth) {
        if (orgWidth == 0) {
            return 0;
        }
        return (int) ((long) targetWidth * orgHeight / orgWidth);
    }
}
