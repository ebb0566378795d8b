package ixdevia.desaypatterns.patterns;

public class DataSports {
}
