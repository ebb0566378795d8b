package ixdevia.dsnetwork.request;

public class RequestIdentify {
    private String username;
    private int gtype;

    public RequestIdentify() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }
}
