/** Stand-in for the maker's cross-promotion item: the promoted app's Adjust tracker and creative. */
package com.degoo.diguogameshow;

public class FGAppItem {
    public String adjust_tracker = "";
    public String adjust_creative = "";
}
