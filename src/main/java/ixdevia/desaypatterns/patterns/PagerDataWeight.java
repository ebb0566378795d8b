package ixdevia.desaypatterns.patterns;

public class PagerDataWeight {
}
