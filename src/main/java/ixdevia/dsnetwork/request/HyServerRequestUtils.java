/*
 * Builds the server request for the watchface download path under the base URL from NetworkApi,
 * passing countryCode and manufCode as parameters.
 */
package ixdevia.dsnetwork.request;

import ixdevia.desaypatterns.patterns.ServerRequest;
import ixdevia.dsnetwork.NetworkApi;

import java.util.HashMap;
import java.util.Map;

public class HyServerRequestUtils {

    public static ServerRequest getDialDataRequest(String countryCode,String manufCode){
        ServerRequest dialDataRequest = null;
        // Only countryCode is checked: a null one makes the method return null. A null manufCode
        // still goes into the map, which HashMap allows.
        if (countryCode!=null) {
            String url = NetworkApi.getBaseUrl()+"/smart/otacontent/watchface/download/";
            Map<String, String> params = new HashMap<>();
            params.put("countryCode", countryCode);
            params.put("manufCode", manufCode);
            dialDataRequest = new ServerRequest(url, params);
        }
        return dialDataRequest;
    }
}
