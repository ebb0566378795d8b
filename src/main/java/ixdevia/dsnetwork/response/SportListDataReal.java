package ixdevia.dsnetwork.response;

public class SportListDataReal {

    public SportListDataReal() {
    }
}
