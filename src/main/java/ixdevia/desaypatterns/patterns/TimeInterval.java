package ixdevia.desaypatterns.patterns;

public class TimeInterval {
}
