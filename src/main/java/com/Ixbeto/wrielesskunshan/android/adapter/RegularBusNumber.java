package com.Ixbeto.wrielesskunshan.android.adapter;

/**
 * One run of a regular bus line: arrival time and departure time.
 */
class RegularBusNumber {

	public RegularBusNumber(String arriveTime, String leaveTime) {
		super();
		this.arriveTime = arriveTime;
		this.leaveTime = leaveTime;
	}

	// 车辆到达时间
	private String arriveTime;

	// 车辆出发时间
	private String leaveTime;

	public String getArriveTime() {
		return arriveTime;
	}

	public String getLeaveTime() {
		return leaveTime;
	}
}
