package ixdevia.desaypatterns.patterns;

import java.util.List;

/**
 * 天气 The server's weather answer (weather/download): the weather now, the forecast of the next
 * days and the city. Field names follow the server's JSON.
 */
public class HyWeather {
    private WeatherNow weatherNow;
    private List<WeatherForecast> weatherForecast;
    private CityBasic cityBasic;

    public WeatherNow getWeatherNow() {
        return weatherNow;
    }

    public void setWeatherNow(WeatherNow weatherNow) {
        this.weatherNow = weatherNow;
    }

    public List<WeatherForecast> getWeatherForecast() {
        return weatherForecast;
    }

    public void setWeatherForecast(List<WeatherForecast> weatherForecast) {
        this.weatherForecast = weatherForecast;
    }

    public CityBasic getCityBasic() {
        return cityBasic;
    }

    public void setCityBasic(CityBasic cityBasic) {
        this.cityBasic = cityBasic;
    }

    public static class WeatherNow {
        private String cond_code;
        private String tmp;
        private String hum;

        public String getCond_code() {
            return cond_code;
        }

        public void setCond_code(String cond_code) {
            this.cond_code = cond_code;
        }

        public String getTmp() {
            return tmp;
        }

        public void setTmp(String tmp) {
            this.tmp = tmp;
        }

        public String getHum() {
            return hum;
        }

        public void setHum(String hum) {
            this.hum = hum;
        }
    }

    public static class WeatherForecast {
        private String cond_code_d;
        private String tmp_max;
        private String tmp_min;

        public String getCond_code_d() {
            return cond_code_d;
        }

        public void setCond_code_d(String cond_code_d) {
            this.cond_code_d = cond_code_d;
        }

        public String getTmp_max() {
            return tmp_max;
        }

        public void setTmp_max(String tmp_max) {
            this.tmp_max = tmp_max;
        }

        public String getTmp_min() {
            return tmp_min;
        }

        public void setTmp_min(String tmp_min) {
            this.tmp_min = tmp_min;
        }
    }

    public static class CityBasic {
        private String location;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
