package ixdevia.desaypatterns.patterns.HystUtils;

public class HySettingsUtils {
}
