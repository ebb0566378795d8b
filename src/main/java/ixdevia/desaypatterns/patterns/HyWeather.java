package ixdevia.desaypatterns.patterns;

public class HyWeather {
}
