/*
 * Declares an empty class with no fields or methods.
 */
package com.oblator.base.feverhealthy.bluetooth.data.sleep;

public class SleepHeader {
}
