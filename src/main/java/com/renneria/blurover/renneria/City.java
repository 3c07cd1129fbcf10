/*
 * Holds a city's name and its coordinates, with both coordinates kept as strings.
 */
package com.renneria.blurover.renneria;

public class City {
    public String CityName;
    public String latitude;
    public String longitude;

    /**
     * Sets only the coordinates; CityName is assigned directly.
     */
    public void setDetails(String lat, String longi)
    {
        latitude = lat;
        longitude = longi;
    }

    public String getCityName() {
        return CityName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
