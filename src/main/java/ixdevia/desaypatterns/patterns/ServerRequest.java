package ixdevia.desaypatterns.patterns;

public class ServerRequest {
}
