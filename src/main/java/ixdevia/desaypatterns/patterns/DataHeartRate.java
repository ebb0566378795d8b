package ixdevia.desaypatterns.patterns;

public class DataHeartRate {
}
