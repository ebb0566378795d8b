package ixdevia.dsnetwork.response;

public class GoldListdata {

    public GoldListdata() {
    }
}
