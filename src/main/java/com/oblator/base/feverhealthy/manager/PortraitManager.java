package com.oblator.base.feverhealthy.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that show the user's portrait when the user picks a new one.
 */
public class PortraitManager {
    private static PortraitManager instance;
    private final List<PortraitChangeListener> listeners = new ArrayList<>();

    public interface PortraitChangeListener {
        void portraitChange(String url);
    }

    public static synchronized PortraitManager getInstance() {
        if (instance == null) {
            instance = new PortraitManager();
        }
        return instance;
    }

    public void addPortraitChangeListener(PortraitChangeListener listener) {
        listeners.add(listener);
    }

    public void removePortraitChangeListener(PortraitChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyPortraitChange(String url) {
        for (PortraitChangeListener listener : new ArrayList<>(listeners)) {
            listener.portraitChange(url);
        }
    }
}
