/** Stand-in for the Umeng remote config settings and their builder. */
package com.umeng.cconfig;

public class RemoteConfigSettings {
    private final boolean mAutoUpdateModeEnabled;

    private RemoteConfigSettings(Builder builder) {
        mAutoUpdateModeEnabled = builder.mAutoUpdateModeEnabled;
    }

    public static class Builder {
        private boolean mAutoUpdateModeEnabled;

        public Builder() {
        }

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            mAutoUpdateModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
