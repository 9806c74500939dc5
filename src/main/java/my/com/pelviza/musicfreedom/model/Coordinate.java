/*
 * Plain longitude/latitude pair with float precision, filled from JSON or through its setters.
 */
package my.com.pelviza.musicfreedom.model;

import com.google.gson.annotations.Expose;

public class Coordinate {
    @Expose
    private float Longitude;
    @Expose
    private float Latitude;
    public float getLongitude() { return Longitude; }

    public void setLongitude(float longitude) { Longitude = longitude; }

    public float getLatitude() { return Latitude; }

    public void setLatitude(float latitude) { Latitude = latitude; }
}
