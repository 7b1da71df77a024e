/*
 * Robolectric tests that run UnityPlayerActivity through its lifecycle and its callbacks, then
 * check what reaches the system, the ad code and the game. One test pauses and resumes the
 * activity and reads the shadow NotificationManager. The others start the game and feed it
 * IP-lookup, cloud and network results. They then compare the ad utilities' country code, or the
 * messages that sent returns for each name. The ad test switch is set before the game starts, so
 * the start already sees it.
 */
package com.ixnotia.android.unity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cocos2d.melteno.template.DDJni;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.AppTestBase;
import com.ixnotia.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameHostTest extends AppTestBase {

    @Test
    public void backgroundPostsTheNotificationOnTheGameChannelAndForegroundCancelsIt() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Pausing posts exactly one notification, which the next lines inspect.
        controller.pause();
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // The channel must exist as well as be named, so the activity has created it by the time
        // it posts.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The notification's content view uses the app's own notification layout.
        assertEquals(R.layout.notification, notification.contentView.getLayoutId());

        controller.resume();
        // Resuming cancels the notification and leaves the manager empty.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void adConfigStartsWithTheTestSwitchTheRemoteConfigAndTheCountryFromTheIpLookup() {
        // Set before startGame so the ads start in test mode, which shows a toast when banner_0
        // loads.
        DDJni.setTestOn("ad", true);
        UnityPlayerActivity game = startGame();
        assertTrue(ShadowToast.showedToast("banner_0: loaded"));
        // The remote-config bridge answers the caller's default for a key the settings don't have.
        assertEquals(30, DGAdRemoteConfig.getInstance().getIntForKey("ad_retry_seconds", 30));

        // A successful lookup sets the country code.
        game.onIP("", "CN", true);
        assertEquals("CN", DGAdUtils.getCountryCode());
        // A failed lookup with an empty country keeps the earlier code and does not clear it.
        game.onIP("", "", false);
        assertEquals("CN", DGAdUtils.getCountryCode());
    }

    @Test
    public void cloudAndStatisticsResultsReachTheGame() {
        // The activity is built and set up directly rather than through startGame.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        game.onCloudPullData("{\"level\":3}");
        // An empty result is still forwarded, as an empty string, and not dropped.
        game.onCloudPushData("");
        game.onNetworkInfo("wifi");
        assertEquals(Collections.singletonList("{\"level\":3}"), sent("onCloudPullData"));
        assertEquals(Collections.singletonList(""), sent("onCloudPushData"));
        assertEquals(Collections.singletonList("wifi"), sent("onNetworkInfo"));
    }
}
