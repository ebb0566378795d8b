package ixdevia.dsnetwork.request;

/**
 * Names one body fat record to delete: the account, the family member (identity) and the
 * measuring time.
 */
public class BodyDataTag {
    private String username;
    private String identity;
    private String time;

    public BodyDataTag(String username, String identity, String time) {
        this.username = username;
        this.identity = identity;
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public String getIdentity() {
        return identity;
    }

    public String getTime() {
        return time;
    }
}
