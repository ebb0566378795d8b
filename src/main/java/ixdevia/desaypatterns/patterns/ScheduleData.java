package ixdevia.desaypatterns.patterns;

public class ScheduleData {
}
