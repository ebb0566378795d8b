package ixdevia.desaypatterns.patterns;

public class LocationPoint {
}
