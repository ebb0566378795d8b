package ixdevia.desaypatterns.patterns;

public class ChartRange {
}
