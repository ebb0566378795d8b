/*
 * Holds an access token and a weight, both as text; the constructor takes the weight as a float
 * and converts it.
 */
package ixdevia.dsnetwork.request.strava;

public class UpdateWeightRequest {
    private  String access_token;
    private  String weight;

    public UpdateWeightRequest(String access_token, float weight) {
        this.access_token = access_token;
        // Concatenating with an empty string uses the float's decimal text, so 70.5f becomes
        // "70.5" and 70f becomes "70.0".
        this.weight = (weight+"");
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getWeight() {
        return weight;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
