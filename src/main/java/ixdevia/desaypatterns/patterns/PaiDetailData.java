package ixdevia.desaypatterns.patterns;

public class PaiDetailData {
}
