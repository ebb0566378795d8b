package ixdevia.desaypatterns.patterns;

public class DataHistorySports {
}
