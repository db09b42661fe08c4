/*
 * Calls Android's Base64 with DEFAULT flags, which gives padded, line-wrapped output.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.util.Base64;

/**
 * Base64编码。
 */
public class Base64Coder {

	/**
	 * 把数据编码成Base64文本，每76个字符一行，每行（包括最后一行）以"\n"结尾。
	 */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
