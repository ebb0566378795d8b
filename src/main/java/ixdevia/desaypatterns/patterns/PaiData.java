package ixdevia.desaypatterns.patterns;

public class PaiData {
}
