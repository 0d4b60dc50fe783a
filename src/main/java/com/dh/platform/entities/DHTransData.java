/*
 * One pending order as TransDataStore writes it to JSON. dhorder, region and isSDKOrder are public
 * fields; the rest are private, with getters and setters. All order values are kept as strings.
 */
package com.dh.platform.entities;

/**
 * An order of the DH order server, kept until the store's receipt for it is verified.
 */
public class DHTransData {
	/**
	 * TransDataStore uses this as the preference key and looks orders up by it, so two orders with
	 * the same dhorder overwrite each other.
	 */
	public String dhorder;
	public int region;
	public boolean isSDKOrder;
	private String gameid;
	private String userid;
	private String proid;
	private String pronum;
	private String price;
	private String channel;
	private String memo;
	/**
	 * A non-empty sdkmemo marks an order that carries a store receipt; ConsumeService skips the
	 * orders where it is empty.
	 */
	private String sdkmemo;

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getProid() {
		return proid;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public String getPronum() {
		return pronum;
	}

	public void setPronum(String pronum) {
		this.pronum = pronum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getSdkmemo() {
		return sdkmemo;
	}

	public void setSdkmemo(String sdkmemo) {
		this.sdkmemo = sdkmemo;
	}
}
