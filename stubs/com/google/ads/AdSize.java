// Stand-in for the ad service's banner sizes (not served by any registry).
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);
	public static final AdSize IAB_BANNER = new AdSize(60);
	public static final AdSize IAB_LEADERBOARD = new AdSize(90);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
