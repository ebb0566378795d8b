/*
 * Stand-in for the Qingcheng SDK's MiniLZO holder (no registry serves that SDK): an int passed
 * by reference.
 */
package com.branorel.sdk.compress;

public class MInt {
    public int v;
}
