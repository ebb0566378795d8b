package ixdevia.desaypatterns.patterns;

public class DataSportsChips {
}
