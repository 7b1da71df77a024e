/*
 * Adapts the com.qq.e unified banner SDK to the mediation banner custom event. loadBanner checks
 * the server extras, initialises the SDK with the app key if it is not yet initialised, then
 * creates a UnifiedBannerView with this object as its listener and loads it. The SDK callbacks for
 * fail, receive, exposure, click and leave-application are forwarded to the custom-event listener
 * while one is set. onInvalidate clears that listener and destroys the view.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class DGGdtBanner extends DGAdBannerCustomEvent implements UnifiedBannerADListener {

    /**
     * Same key strings as DGAdConfig.PLATFORM_APP_KEY and PLACEMENT_ID_DEFAULT, which is the key
     * getSdkPlacmentKey returns for Tencent.
     */
    public static final String APP_ID = "platform_app_key";
    public static final String PLACEMENT_ID_KEY = "platform_placement_id";

    private UnifiedBannerView mBannerView;

    /**
     * Only checks that both keys are present; their values are not checked.
     */
    private boolean extrasAreValid(final Map<String, Object> extras) {
        return extras.containsKey(PLACEMENT_ID_KEY) && extras.containsKey(APP_ID);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Every SDK failure is reported as NO_FILL; the SDK's own message only goes to the log.
        if (null != getAdListener()) {
            DGAdLog.d("gdt onBannerFailed :%s", adError.getErrorMsg());
            getAdListener().onBannerFailed(DGAdErrorCode.NO_FILL);
        }
    }

    @Override
    public void onADReceive() {
        if (null != getAdListener()) {
            DGAdLog.d("gdt onBannerLoaded");
            // Hands over the view created in loadBanner.
            getAdListener().onBannerLoaded(mBannerView);
        }
    }

    @Override
    public void onADExposure() {
        if (null != getAdListener()) {
            getAdListener().onBannerImpression();
            DGAdLog.d("gdt onBannerImpression");
        }
    }

    @Override
    public void onADClicked() {
        if (null != getAdListener()) {
            getAdListener().onBannerClicked();
            DGAdLog.d("gdt onBannerClicked");
        }
    }

    @Override
    public void onADLeftApplication() {
        if (null != getAdListener()) {
            getAdListener().onLeaveApplication();
            DGAdLog.d("gdt onLeaveApplication");
        }
    }

    /**
     * Overlay and close events are not forwarded.
     */
    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void onADClosed() {

    }

    /**
     * Returns the value cast to String, or null when the key is absent.
     */
    @Override
    public String sdkPlacementId(Map<String, Object> serverExtras) {
        if (serverExtras.containsKey(PLACEMENT_ID_KEY)) {
            return (String) serverExtras.get(PLACEMENT_ID_KEY);
        }

        return null;
    }

    public String sdkAppId(Map<String, Object> serverExtras) {
        if (serverExtras.containsKey(APP_ID)) {
            return (String) serverExtras.get(APP_ID);
        }

        return null;
    }

    @Override
    public void loadBanner(Context context, DGAdBannerCustomEventListener customEventListener, Map<String, Object> parameters) {
        setAdListener(customEventListener);
        if (null == context || !extrasAreValid(parameters)) {
            getAdListener().onBannerFailed(
                    DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);

            return;
        }

        // The SDK is initialised once, with the app key from the first load that finds it
        // uninitialised.
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTADManager.getInstance().initWith(context, sdkAppId(parameters));
        }

        // context must be an Activity, because it is cast for the view's constructor.
        mBannerView = new UnifiedBannerView(((Activity)context), sdkPlacementId(parameters), this);
        mBannerView.loadAD();
    }

    @Override
    public void onInvalidate() {
        // The listener is cleared before destroy, so callbacks that arrive afterwards are not
        // forwarded.
        setAdListener(null);
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }

}
