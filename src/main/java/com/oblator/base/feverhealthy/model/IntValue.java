package com.oblator.base.feverhealthy.model;

/**
 * An event carrying one code, posted on the EventBus (200: the location settings were asked for).
 */
public class IntValue {
    private final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
