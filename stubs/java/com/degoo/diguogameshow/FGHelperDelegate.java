/** Stand-in for the maker's helper delegate interface. */
package com.degoo.diguogameshow;

public interface FGHelperDelegate {
    String getAdjustId();
}
