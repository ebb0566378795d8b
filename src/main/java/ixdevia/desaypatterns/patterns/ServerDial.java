package ixdevia.desaypatterns.patterns;

public class ServerDial {
}
