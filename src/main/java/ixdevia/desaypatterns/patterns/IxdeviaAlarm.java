package ixdevia.desaypatterns.patterns;

public class IxdeviaAlarm {
}
