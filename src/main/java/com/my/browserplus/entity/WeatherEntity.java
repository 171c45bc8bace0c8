/*
 * Public-field holder for weather data: area, city, a pm number, wendu, weather text, day and
 * night picture values and temperature. It has no setters or checks, and toString renders every
 * field.
 */
package com.my.browserplus.entity;

public class WeatherEntity {


    public String area;
    public String city;
    public int pm;
    public String wendu;
    public String weather;
    public String picDay;
    public String picNight;
    public String temperature;

    @Override
    public String toString() {
        // Null strings print as the text null, and pm prints as a bare number without quotes, for
        // example pm=35.
        return "Weather{" +
                "area='" + area + '\'' +
                "city='" + city + '\'' +
                ", pm=" + pm +
                ", wendu='" + wendu + '\'' +
                ", weather='" + weather + '\'' +
                ", picDay='" + picDay + '\'' +
                ", picNight='" + picNight + '\'' +
                ", temperature='" + temperature + '\'' +
                '}';
    }
}
