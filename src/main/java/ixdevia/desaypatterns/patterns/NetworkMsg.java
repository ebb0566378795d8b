package ixdevia.desaypatterns.patterns;

public class NetworkMsg {
}
