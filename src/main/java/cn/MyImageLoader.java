/*
 * Holds one ImageLoader reference in a public static field that any code can read or assign.
 */
package cn;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 加载网络图片的工具
 */
public class MyImageLoader {
	public static ImageLoader imageLoader;
}
