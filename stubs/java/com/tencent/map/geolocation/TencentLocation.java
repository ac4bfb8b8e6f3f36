/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served. The
 * stand-in TencentLocationManager reports the positions Android's LocationManager gives; this is one
 * such position.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getBearing();

    float getSpeed();

    /** Fix time, milliseconds since the epoch. */
    long getTime();
}
