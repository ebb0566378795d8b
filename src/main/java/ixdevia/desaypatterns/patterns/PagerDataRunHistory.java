package ixdevia.desaypatterns.patterns;

public class PagerDataRunHistory {
}
