package com.dh.platform.config.channel;

/**
 * A login type as the DH login server gives it (logintype), named for reports.
 */
public class ChannelType {
	public static final int DIANHUN = 0;
	public static final int GUEST = 1;
	public static final int FACEBOOK = 2;
	public static final int GOOGLE = 3;
	private static final String[] NAMES = {"dianhun", "guest", "facebook", "google"};

	private final int type;

	public ChannelType(int type) {
		this.type = type;
	}

	/**
	 * The channel's name, or the type's number when it is none of the known ones.
	 */
	public String getChannel() {
		// A negative type, or one past the table such as 4, shows as its number, so a new login
		// type still reports.
		return type >= 0 && type < NAMES.length ? NAMES[type] : String.valueOf(type);
	}
}
