/*
 * Gathers resource ids from the com.ixnotia.android R class under nested classes named after R's
 * own groups (string, drawable, layout, id). It also records which activity to launch for the
 * game, so other code can read all of these through one fixed class.
 */
package com.ixnotia.android;

import com.ixnotia.android.unity.UnityPlayerActivity;

/**
 * Every member is a static final constant taken from R or a class literal, so the class holds no
 * state.
 */
public final class Res {
	// activity for launch game
    public static final Class<?> launchActivityCls = UnityPlayerActivity.class;
    
    // template resource ids
    public static final class string {
        /**
         * Each field below copies the R id with the same name.
         */
        public static final int app_name=
                com.ixnotia.android.R.string.app_name;
        public static final int
                default_notification_channel_id =
                com.ixnotia.android.R.string.default_notification_channel_id;
        public static final int
                default_notification_channel_name =
                com.ixnotia.android.R.string.default_notification_channel_name;
        public static final int dlg_iab_not_support =
                com.ixnotia.android.R.string.dlg_iab_not_support;
        public static final int dlg_iab_notice =
                com.ixnotia.android.R.string.dlg_iab_notice;
        public static final int dlg_iab_ok =
                com.ixnotia.android.R.string.dlg_iab_ok;
        public static final int tip_waiting =
            com.ixnotia.android.R.string.tip_waiting;
        /**
         * This id is read from R.string, not R.drawable, so it names a string resource despite its
         * drawable-style name.
         */
        public static final int ic_color_notification_small =
            com.ixnotia.android.R.string.ic_color_notification_small;
    }

    /**
     * The ids in this group are read from R.drawable.
     */
    public static final class drawable {
        public static final int app_icon=
                com.ixnotia.android.R.drawable.app_icon;
        public static final int ic_notification_small =
            com.ixnotia.android.R.drawable.ic_notification_small;
    }

    public static final class layout {
        /**
         * Unqualified R here resolves to com.ixnotia.android.R, the same class the fully
         * qualified ids above use.
         */
        public static final int notification = R.layout.notification;
    }
    
    /**
     * Holds view ids from R.id; notification_contentView is a view inside the notification layout.
     */
    public static final class id {
        public static final int notification_contentView = R.id.notification_contentView;
    }
}
