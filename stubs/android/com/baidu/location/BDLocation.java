// Stand-in for the Baidu Location SDK's BDLocation (not available from any registry): one position fix as
// LocationClient reports it.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;
    private final String city;

    BDLocation(double latitude, double longitude, float radius, String addrStr, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy of the fix in metres. */
    public float getRadius() {
        return radius;
    }

    /** Address text, or null when the option did not ask for the address. */
    public String getAddrStr() {
        return addrStr;
    }

    /** City name, or null when the option did not ask for the address. */
    public String getCity() {
        return city;
    }
}
