package com.Ixbeto.wrielesskunshan.android.http;

public class NetUtils {

	/** 无网络。 **/
	public static final int TYPE_NET_WORK_DISABLED = 0;
	/** 移动，CMNET 接入。 **/
	public static final int TYPE_MNO_CM = 1;
	/** 联通，UNINET 接入。 **/
	public static final int TYPE_MNO_CU = 2;
	/** 电信，CTNET 接入。 **/
	public static final int TYPE_MNO_CT = 3;
	/** 移动、联通，CMWAP、UNIWAP 接入。 **/
	public static final int TYPE_CM_CU_WAP = 4;
	/** 电信，CTWAP 接入。 **/
	public static final int TYPE_CT_WAP = 5;
	/** 其他网络。 **/
	public static final int TYPE_OTHER_NET = 6;
	/** 当前网络类型 **/
	public static int CURRECT_NET_WORK_TYPE = TYPE_OTHER_NET;
	
}
