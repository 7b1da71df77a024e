/** Stand-in for the maker's cloud-save service: keeps its listener. */
package com.degoo.diguogameshow;

public class MeltenoCloud {
    private static MeltenoCloudListener sListener;

    public static void setListener(MeltenoCloudListener listener) {
        sListener = listener;
    }
}
