package ixdevia.desaypatterns.patterns;

public class PagerDataSports {
}
