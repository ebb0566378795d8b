package ixdevia.dsnetwork.request;

public class CommitMac {
    private String username;
    private String mac;

    public CommitMac() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
