/*
 * Reports whether the shared Universal-Image-Loader instance is initialised; it initialises
 * nothing itself.
 */
package com.Ixbeto.wrielesskunshan.android.activity.bbs.selectphoto;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Universal-Image-Loader的辅助方法。
 */
public class UniversalImageLoadTool {

	/**
	 * 全局的UIL ImageLoader是否已经初始化过。
	 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}
}
