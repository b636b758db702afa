// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span and the address flag matter here.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean needAddress;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setProdName(String prodName) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setTimeOut(int timeOut) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
