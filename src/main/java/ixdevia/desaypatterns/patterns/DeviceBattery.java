package ixdevia.desaypatterns.patterns;

public class DeviceBattery {
}
