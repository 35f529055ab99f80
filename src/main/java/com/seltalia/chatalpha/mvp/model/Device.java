/*
 * Serializable device record with ids, an int device type and a device info string; the string
 * setters trim their input and keep null as null.
 */
package com.seltalia.chatalpha.mvp.model;

import java.io.Serializable;

public class Device implements Serializable {

	private String deviceid;

	private String uid;


	private int devicetype;

	private String deviceinfo;


	private String jgid;

	public String getDeviceid() {
		return deviceid;
	}

	public String getDeviceinfo() {
		return deviceinfo;
	}

	public int getDevicetype() {
		return devicetype;
	}

	public String getJgid() {
		return jgid;
	}

	public String getUid() {
		return uid;
	}



	public void setDeviceid(String deviceid) {
		// Trimming means " abc " is stored as "abc", and a blank string becomes empty rather than
		// null.
		this.deviceid = deviceid == null ? null : deviceid.trim();
	}


	public void setDeviceinfo(String deviceinfo) {
		this.deviceinfo = deviceinfo == null ? null : deviceinfo.trim();
	}

	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
	}

	public void setJgid(String jgid) {
		this.jgid = jgid == null ? null : jgid.trim();
	}

	public void setUid(String uid) {
		this.uid = uid == null ? null : uid.trim();
	}

}
