// Stand-in for the Baidu location SDK's BDLocation (not served by a registry): one position fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	public BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	/** Accuracy in metres; the fix comes from a setting, so it has none to report. */
	public float getRadius() {
		return 0;
	}

	/** Heading in degrees; a fix from a setting has no heading. */
	public float getDirection() {
		return 0;
	}
}
