package ixdevia.dsnetwork.response.strava;

public class RefreshTokenResponse {
    private String access_token;
    private String refresh_token;
    private long expires_at;

    public RefreshTokenResponse() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }
}
