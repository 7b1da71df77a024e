/** Stand-in for the Umeng APM network module's OkHttp event listener: records nothing. */
package com.efs.sdk.net;

import okhttp3.Call;
import okhttp3.EventListener;

public class OkHttpListener {

    public static EventListener.Factory get() {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return EventListener.NONE;
            }
        };
    }
}
