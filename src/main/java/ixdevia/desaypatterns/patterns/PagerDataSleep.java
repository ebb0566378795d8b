package ixdevia.desaypatterns.patterns;

public class PagerDataSleep {
}
