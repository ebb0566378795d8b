package ixdevia.desaypatterns.patterns;

public class HyLog {
}
