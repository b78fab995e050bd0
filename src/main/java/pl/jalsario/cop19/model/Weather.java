/*
 * Weather for one day. Gson fills it from JSON, where temp_C maps to temp and the other fields
 * match their names. The three-argument constructor, used for the placeholder, leaves both wind
 * fields null.
 */
package pl.jalsario.cop19.model;

import com.google.gson.annotations.SerializedName;

public class Weather {

    private String dayName;

    @SerializedName("temp_C")
    private String temp;

    /**
     * Direction code that the weather page looks up as a wind_ string resource.
     */
    private String winddir16Point;
    
    private String windspeedKmph;

    private int weatherCode;

    /**
     * No-argument constructor used by Gson; dayName can be set afterwards through setDayName.
     */
    public Weather() {}

    public Weather(String dayName, String temp, int weatherCode) {
        this.dayName = dayName;
        this.temp = temp;
        this.weatherCode = weatherCode;
    }

    public String getDayName() {
        return dayName;
    }

    public String getTemp() {
        return temp;
    }

    public int getWeatherCode() {
        return weatherCode;
    }
    
    public String getWindDirection() {
    	return winddir16Point;
    }
    
    public String getWindspeedKmph() {
    	return windspeedKmph;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

}
