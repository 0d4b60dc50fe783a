package com.dh.platform.entities;

/**
 * A store product, as querySkus hands it to the game.
 */
public class DHSKUS {
	public String productId;
	public String productName;
	/**
	 * The price is text, and its currency is kept apart in productCurrency.
	 */
	public String productPrice;
	public String productCurrency;
	public String productTitle;
	public String productDescription;
	public String originalData;
}
