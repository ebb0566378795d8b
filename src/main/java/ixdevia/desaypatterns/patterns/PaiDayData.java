package ixdevia.desaypatterns.patterns;

public class PaiDayData {
}
