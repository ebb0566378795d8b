/*
 * Keeps one shared weather record. getInstance creates a WeatherInfo on the first call and returns
 * that same object afterwards, so the current conditions, forecast list and weather object written
 * through its setters or public fields are seen by every caller holding it.
 */
package ixdevia.desaypatterns.patterns;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo
{
    private static WeatherInfo weatherInfo;
    public HyWeather.WeatherNow weatherNow;
    /**
     * Starts as an empty list; weatherNow and weather stay null until set.
     */
    public List<HyWeather.WeatherForecast> weatherForecasts = new ArrayList();
    public HyWeather weather;

    public static WeatherInfo getInstance()
    {
        if (weatherInfo == null)
        {
            weatherInfo = new WeatherInfo();
        }
        return weatherInfo;
    }

    public HyWeather getWeather()
    {
        return this.weather;
    }

    public List<HyWeather.WeatherForecast> getWeatherForecasts()
    {
        return this.weatherForecasts;
    }

    public HyWeather.WeatherNow getWeatherNow()
    {
        return this.weatherNow;
    }

    public void setWeather(HyWeather weather)
    {
        this.weather = weather;
    }

    public void setWeatherForecasts(List<HyWeather.WeatherForecast> weatherForecasts)
    {
        this.weatherForecasts = weatherForecasts;
    }

    public void setWeatherNow(HyWeather.WeatherNow weatherNow)
    {
        this.weatherNow = weatherNow;
    }
}
