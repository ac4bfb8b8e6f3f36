package app.converter;

import com.tencent.map.geolocation.TencentLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a position as the JSON of a web Geolocation "Position": {"coords":{latitude, longitude,
 * altitude, accuracy, altitudeAccuracy, heading, speed},"timestamp"}.
 */
public final class LocationConverter {
    private LocationConverter() {
    }

    public static String convert(TencentLocation location) {
        JSONObject position = new JSONObject();
        try {
            JSONObject coords = new JSONObject();
            coords.put("latitude", location.getLatitude());
            coords.put("longitude", location.getLongitude());
            coords.put("altitude", location.getAltitude());
            coords.put("accuracy", (double) location.getAccuracy());
            coords.put("altitudeAccuracy", JSONObject.NULL);
            coords.put("heading", (double) location.getBearing());
            coords.put("speed", (double) location.getSpeed());
            position.put("coords", coords);
            position.put("timestamp", location.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return position.toString();
    }
}
