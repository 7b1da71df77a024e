/** Stand-in for the maker's device-id callback interface. */
package com.degoo.diguogameshow;

public interface FGOnDeviceIdsRead {
    void onGoogleAdIdRead(String id);
}
