/*
 * Base for sources of device or app information. A subclass names its fields as tags and gives a
 * value for each tag, and pairValue copies each pair into a JSON object that the caller supplies.
 */
package com.dh.log;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DHBaseInfo
{
	public Context context;
	
	public DHBaseInfo(Context context)
	{
		this.context = context;
	}
	
	/**
	 * A null or empty tag list leaves the map unchanged.
	 */
	public void pairValue(JSONObject map)
	{
		List<String> tags = getTags();
		if(tags == null || tags.size() <= 0)
		{
			return;
		}
		for(String tag : tags)
		{
			String value = valueFromTag(tag);

			try {
				map.put(tag, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public abstract String valueFromTag(String tag);
	
	public abstract List<String> getTags();
}
