/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served: the
 * listener the stand-in TencentLocationManager reports positions and errors to.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** error is TencentLocation.ERROR_OK for a position; otherwise reason tells what failed. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
