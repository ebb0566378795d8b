package ixdevia.desaypatterns.patterns;

public class DataSleepChip {
}
