package ixdevia.dsnetwork.response;

public class BloodOxygenEntity {

    public BloodOxygenEntity() {
    }
}
