/*
 * One pay request read from JSON. Ids and names are strings, while quantity, price and area are
 * ints, so an int left unset stays 0. All values are read-only except sdk_memo.
 */
package com.dh.platform.entities;

/**
 * The game's pay request, as the pay JSON carries it.
 */
public class DHPlatformPayInfo {
	private String uid;
	private String roleId;
	private String proId;
	private int proNum;
	/**
	 * An int, unlike rate and currency, which stay text.
	 */
	private int price;
	private String uname;
	private int areaId;
	private String proName;
	private String rate;
	private String memo;
	private String currency;
	private String sdk_memo;

	public String getUid() {
		return uid;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getProId() {
		return proId;
	}

	public int getProNum() {
		return proNum;
	}

	public int getPrice() {
		return price;
	}

	public String getUname() {
		return uname;
	}

	public int getAreaId() {
		return areaId;
	}

	public String getProName() {
		return proName;
	}

	public String getRate() {
		return rate;
	}

	public String getMemo() {
		return memo;
	}

	public String getCurrency() {
		return currency;
	}

	public String getSdk_memo() {
		return sdk_memo;
	}

	/**
	 * The only setter, so sdk_memo is the one field that can change after the object is built.
	 */
	public void setSdk_memo(String sdk_memo) {
		this.sdk_memo = sdk_memo;
	}
}
