/*
 * A package-private Runnable with an empty run body.
 */
package com.oblator.base.feverhealthy.util;

class PendingTask implements Runnable {
    @Override
    public void run() {

    }
}
