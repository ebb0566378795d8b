package ixdevia.dsnetwork.response;

public class BloodPressureEntity {

    public BloodPressureEntity() {
    }
}
