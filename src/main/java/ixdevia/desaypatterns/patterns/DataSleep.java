package ixdevia.desaypatterns.patterns;

public class DataSleep {
}
