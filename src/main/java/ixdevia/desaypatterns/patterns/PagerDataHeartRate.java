package ixdevia.desaypatterns.patterns;

public class PagerDataHeartRate {
}
