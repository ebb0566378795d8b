package ixdevia.dsnetwork.request;

public class WeatherRequest {
    private String username;
    private String location;

    public WeatherRequest() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
