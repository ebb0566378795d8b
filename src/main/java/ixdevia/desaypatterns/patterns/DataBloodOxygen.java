package ixdevia.desaypatterns.patterns;

public class DataBloodOxygen {
}
