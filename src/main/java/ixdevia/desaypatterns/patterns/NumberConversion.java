package ixdevia.desaypatterns.patterns;

public class NumberConversion {
}
