/*
 * Opens kunshan_bus.db, handing the parent the bus installer and that same file name.
 */
package com.Ixbeto.wrielesskunshan.android.db;

import android.content.Context;

/**
 * 打开公交数据库。应用启动时不安装公交库（只有“清除缓存”后才装），所以打开前先确保它已安装。
 */
public class DBOpenBusHelper extends AssetDataBaseOpenHelper {

	public DBOpenBusHelper(Context context) {
		super(context, new DataBaseBusHelper(context), DataBaseBusHelper.DB_NAME);
	}
}
