/** Stand-in for the maker's statistics service listener interface. */
package com.degoo.diguogameshow;

public interface MeltenoStaListener {
    void onNetworkInfo(String info);

    void onIP(String ip, String country, boolean status);
}
