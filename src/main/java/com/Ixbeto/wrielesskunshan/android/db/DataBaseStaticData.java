/*
 * Fixes the asset and database file name for the static data; AssetDataBase does all the copying.
 */
package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;

/**
 * 安装随应用发布的静态数据库（法律法规、用电知识、节水知识、昆山简介）。
 */
public class DataBaseStaticData extends AssetDataBase {
	public static final String DB_NAME = "kunshan_static.db";

	public DataBaseStaticData(Context context) {
		super(context, DB_NAME);
	}
}
