/*
 * Maps numeric weather condition codes to four device weather types and encodes temperatures with
 * a sign bit for the device.
 */
package ixdevia.desaypatterns.patterns.weather;

/**
 * 天气工具
 */
public class WeatherUtils {

    public static final int HY_WEATHER_SUNNY        = 0x02;
    public static final int HY_WEATHER_CLOUDY       = 0x01;
    public static final int HY_WEATHER_RAINY        = 0x03;
    public static final int HY_WEATHER_SNOW         = 0x04;

    public static int getWeatherType(int weather){
        // Ranges are tested in this order, so the cloudy ranges are checked first; a code outside
        // every listed range, such as 150, falls back to sunny.
        if ((weather == 104) || (weather >= 205 && weather <= 213) || (weather >= 500 && weather <= 515) || (weather >= 900 && weather <= 901) || (weather == 999)){
            return HY_WEATHER_CLOUDY;
        }
        else
        if ((weather >= 100 && weather <= 103) || (weather >= 200 && weather <= 204)){
            return HY_WEATHER_SUNNY;
        }
        else
        if ((weather >= 300 && weather <= 318) || weather == 399){//雨
            return HY_WEATHER_RAINY;
        }
        else
        if ((weather >= 400 && weather <= 410) || weather == 499) {//雪
            return HY_WEATHER_SNOW;
        }
        return HY_WEATHER_SUNNY;
    }

    //负温度以128为符号位标记
    public static int getWeatherTem(int tem){
        // A negative value becomes 128 plus its size, so -5 becomes 133; zero and positive values
        // pass through unchanged.
        if (tem < 0){
            return 128 + Math.abs(tem);
        }
        return tem;
    }
}
