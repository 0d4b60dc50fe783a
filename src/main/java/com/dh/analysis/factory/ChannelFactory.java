package com.dh.analysis.factory;

import com.dh.analysis.ChannelAnalysis;
import com.dh.logsdk.log.Log;

/**
 * Loads the analysis channel named in the meta-data: com.dh.analysis.channel.NAME.DHAnalysis2NAME.
 */
public final class ChannelFactory {
	private ChannelFactory() {
	}

	/**
	 * The channel's instance, or null when there is no such channel.
	 */
	public static ChannelAnalysis createChannel(String name) {
		// Example: name "abc" gives com.dh.analysis.channel.abc.DHAnalysis2abc, which needs a
		// public static no-argument getInstance.
		String className = "com.dh.analysis.channel." + name + ".DHAnalysis2" + name;
		try {
			return (ChannelAnalysis) Class.forName(className).getMethod("getInstance").invoke(null);
		} catch (ReflectiveOperationException e) {
			// Printed only when Log's errors are on.
			Log.e("no analysis channel " + className + ": " + e);
			return null;
		}
	}
}
