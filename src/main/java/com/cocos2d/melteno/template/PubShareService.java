package com.cocos2d.melteno.template;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ixnotia.admediation.common.DGAdUtils;

/**
 * Shares text through the system chooser and reports whether the chooser could be started.
 */
public class PubShareService {
    private static PubShareService sInstance = null;

    private GameBaseHandlerInterface mGameHandler;

    public static synchronized PubShareService getInstance() {
        if (sInstance == null) {
            sInstance = new PubShareService();
        }
        return sInstance;
    }

    public void setGameHandler(GameBaseHandlerInterface gameHandler) {
        mGameHandler = gameHandler;
    }

    /**
     * The chooser is started on the game handler's thread. The result is false when there is no
     * game handler or current activity, or when nothing can handle the share.
     */
    public void share(final String text) {
        if (mGameHandler == null) {
            onShareResult(false);
            return;
        }

        mGameHandler.loadHandlerPostMethod(new Runnable() {
            @Override
            public void run() {
                Activity activity = DGAdUtils.getActivity();
                if (activity == null) {
                    onShareResult(false);
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                try {
                    activity.startActivity(Intent.createChooser(intent, null));
                    onShareResult(true);
                } catch (ActivityNotFoundException e) {
                    onShareResult(false);
                }
            }
        });
    }

    private static void onShareResult(boolean success) {
        if (UnityShare.sUnityShareCallback != null) {
            UnityShare.sUnityShareCallback.onUnityShareResult(success);
        }
    }
}
