/*
 * Stand-in for the device-management client SDK (no registry serves it): the app's handler of
 * the events the client sends it. BasicService creates each handler named for an event in its
 * manifest meta-data and calls handle.
 */
package com.renbevex.app;

import android.content.Context;

public class EventHandler {
    protected final Context ctx;

    public EventHandler(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Handlers override this; the base ignores the event.
     */
    protected void genericHandler(Event event) {
    }

    public void handle(Event event) {
        genericHandler(event);
    }
}
