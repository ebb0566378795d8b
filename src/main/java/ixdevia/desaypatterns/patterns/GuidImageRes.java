package ixdevia.desaypatterns.patterns;

public class GuidImageRes {
}
