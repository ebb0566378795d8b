package ixdevia.desaypatterns.patterns;

public class PagerDataPAI {
}
