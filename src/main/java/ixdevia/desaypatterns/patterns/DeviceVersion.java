package ixdevia.desaypatterns.patterns;

public class DeviceVersion {
}
