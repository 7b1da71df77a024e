/** Stand-in for the maker's cloud-save service listener interface. */
package com.degoo.diguogameshow;

public interface MeltenoCloudListener {
    void onCloudAuth(String result);

    void onCloudPullData(String result);

    void onCloudPushData(String result);

    void onCloudPullDeviceData(String result);

    void onCloudPushDeviceData(String result);
}
