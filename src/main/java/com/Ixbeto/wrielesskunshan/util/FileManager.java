/*
 * Builds a file directory path under CommonUtil's root path. The trailing slash appears only when
 * an SD card is present.
 */
package com.Ixbeto.wrielesskunshan.util;

public class FileManager {

	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.sampleapp/files/";

		} else {
			return CommonUtil.getRootFilePath() + "com.sampleapp/files";

		}
	}
}
