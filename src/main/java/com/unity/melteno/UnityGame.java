package com.unity.melteno;

/**
 * Passes the events the game reports to the host's listener.
 */
public class UnityGame {
    public interface UnityGameListener {
        void onGameEvent(String eventKey);
    }

    private static UnityGameListener sUnityGameListener;

    public static void setUnityGameListener(UnityGameListener listener) {
        sUnityGameListener = listener;
    }

    /**
     * Called by the game; an event that comes before a listener is set is dropped.
     */
    public static void onGameEvent(String eventKey) {
        if (sUnityGameListener != null) {
            sUnityGameListener.onGameEvent(eventKey);
        }
    }
}
