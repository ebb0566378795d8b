package ixdevia.desaypatterns.patterns;

public class NetworkMsgData {
}
