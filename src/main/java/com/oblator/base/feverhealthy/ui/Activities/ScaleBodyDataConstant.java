/*
 * Declares an empty class with no fields or methods.
 */
package com.oblator.base.feverhealthy.ui.Activities;

public class ScaleBodyDataConstant {
}
