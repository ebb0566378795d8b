package ixdevia.desaypatterns.patterns;

public class IxdeviaReminder {
}
