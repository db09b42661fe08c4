/*
 * Builds the app's file directory under CommonUtil's root path. The result ends with a slash only
 * when an SD card is present.
 */
package com.Ixbeto.wrielesskunshan.android.utils;

import com.Ixbeto.wrielesskunshan.util.CommonUtil;

public class FileManager {

	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "mykunshan/files/";

		} else {
			return CommonUtil.getRootFilePath() + "mykunshan/files";

		}
	}
}
