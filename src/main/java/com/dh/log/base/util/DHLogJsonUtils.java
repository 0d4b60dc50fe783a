/*
 * Wraps a JSON string in a new DHJson through one static factory.
 */
package com.dh.log.base.util;

import com.dh.log.base.info.DHJson;

public class DHLogJsonUtils {

	public static DHJson from(String json){
		return new DHJson(json);
	}
	
}
