/*
 * Upload target for client state reports: array batches named update, sent to the base URL plus
 * data, valid only with a non-empty client id.
 */
package app.analytics;

public class ClientInfo extends RequestInfo {
    final String clientId;

    public ClientInfo(String urlBase, String deviceId, String clientId) {
        // If urlBase fails buildUrl's checks, the server becomes empty and isValid returns false.
        super(buildUrl(urlBase, "data"), deviceId, true, "update");
        this.clientId = clientId;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && clientId != null && !clientId.isEmpty();
    }
}
