package com.dh.platform.entities;

/**
 * The DH order server's answer for a verified order.
 */
public class DHPlatformOrderResult {
	/**
	 * All three stay text as the server sent them, price included.
	 */
	public String dhorder;
	public String proid;
	public String price;
}
