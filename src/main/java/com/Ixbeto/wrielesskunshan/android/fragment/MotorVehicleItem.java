package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One violation record of a motor vehicle: time, address, behaviour and fine.
 */
class MotorVehicleItem {
	private String time;
	private String address;
	private String behavior;
	private String forfeit;

	public MotorVehicleItem(String time, String address, String behavior, String forfeit) {
		this.time = time;
		this.address = address;
		this.behavior = behavior;
		this.forfeit = forfeit;
	}

	public String getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}

	public String getBehavior() {
		return behavior;
	}

	public String getForfeit() {
		return forfeit;
	}
}
