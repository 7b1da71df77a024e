/** Stand-in for the maker's statistics service: keeps its listener. */
package com.degoo.diguogameshow;

public class MeltenoSta {
    private static MeltenoStaListener sListener;

    public static void setListener(MeltenoStaListener listener) {
        sListener = listener;
    }
}
