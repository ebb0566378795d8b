package ixdevia.desaypatterns.patterns;

public class MapLocationPoint {
}
