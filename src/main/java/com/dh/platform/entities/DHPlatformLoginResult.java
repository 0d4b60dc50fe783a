/*
 * Mutable record of the login answer with public String fields. clear() nulls each of its twelve
 * fields, so the same object can be reused empty instead of replaced.
 */
package com.dh.platform.entities;

/**
 * The DH login server's answer for a logged-in account.
 */
public class DHPlatformLoginResult {
	public String account;
	public String accountid;
	public String token;
	public String accountview;
	public String guestid;
	public String mobileinfo;
	/**
	 * Holds the number that ChannelType takes, still as text.
	 */
	public String logintype;
	public String sign;
	public String timestamp;
	public String memo;
	public String region;
	public String bindChannel;

	/**
	 * After this call every field reads null, not an empty string.
	 */
	public void clear() {
		account = null;
		accountid = null;
		token = null;
		accountview = null;
		guestid = null;
		mobileinfo = null;
		logintype = null;
		sign = null;
		timestamp = null;
		memo = null;
		region = null;
		bindChannel = null;
	}
}
