package ixdevia.desaypatterns.patterns;

public class DataTime {
}
