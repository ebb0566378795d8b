package ixdevia.desaypatterns.patterns;

public class PagerBloodOxygen {
}
