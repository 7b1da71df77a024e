/** Stand-in for the maker's cross-promotion delegate interface. */
package com.degoo.diguogameshow;

public interface MeltenoGameShowDelegate {
    boolean shouldDisplayInterstitial();

    void didDisplayInterstitial(String id, FGAppItem data);

    void didCloseInterstitial();

    void didClickInterstitial(String id, FGAppItem data);

    void didDisplayStartInterstitial(String id);

    void didClickStartInterstitial(String id);

    void didDisplayAlert(String id);

    void didClickAlert(String id);

    void didRefreshMore(long a, long b);

    boolean shouldDisplayMore();

    void didDisplayMore(String id);

    void didClickMore(String id);

    void didDisplayStickee(String id);

    void didClickStickee(String id);

    void didDisplayBanner(String id, FGAppItem data);

    void didHideBanner(String id);

    void didClickBanner(String id, FGAppItem data);

    void didDisplayNative(String id);

    void didClickNative(String id);

    void didHideNative(String id);

    void didCacheAlertData();

    void didReciveError(String a, String b, String c);
}
