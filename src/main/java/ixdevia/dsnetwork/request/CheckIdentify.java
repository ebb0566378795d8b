package ixdevia.dsnetwork.request;

public class CheckIdentify {
    private String username;
    private String pin;
    private int gtype;

    public CheckIdentify() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }
}
