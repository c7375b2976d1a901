package com.lorlatix.ahy.util.display;

/**
 * Filter settings for one light band: mode, filter level (0..100) and screen brightness (0..255).
 */
public class BlueLightSettings {

	private int mode;
	private int level;
	private int brightness;

	/**
	 * Values are stored as given; the ranges are not checked here.
	 */
	public BlueLightSettings(int mode, int level, int brightness) {
		this.mode = mode;
		this.level = level;
		this.brightness = brightness;
	}

	/**
	 * Screen brightness, 0 to 255.
	 */
	public int getBrightness() {
		return brightness;
	}

	/**
	 * Filter level, 0 to 100.
	 */
	public int getLevel() {
		return level;
	}
}
