/*
 * Value holder that pairs a bus station name with an arrival time, both plain strings set through
 * the constructor or the setters. SupermarketRegularBusNumberInfoAdapter builds one per row.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

class RegularBusNumberInfo {
	
	/**
	 * Leaves both fields null until the setters run.
	 */
	public RegularBusNumberInfo(){}
	
	public RegularBusNumberInfo(String busStationName, String arriveTime) {
		super();
		this.busStationName = busStationName;
		this.arriveTime = arriveTime;
	}

	// 公交车站点名称
		private String busStationName;
		
		// 车辆到达时间
		private String arriveTime;

		public String getBusStationName() {
			return busStationName;
		}

		public void setBusStationName(String busStationName) {
			this.busStationName = busStationName;
		}

		public String getArriveTime() {
			return arriveTime;
		}

		public void setArriveTime(String arriveTime) {
			this.arriveTime = arriveTime;
		}
}
