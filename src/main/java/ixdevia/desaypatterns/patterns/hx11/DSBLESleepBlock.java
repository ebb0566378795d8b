package ixdevia.desaypatterns.patterns.hx11;

public class DSBLESleepBlock {
}
