/** Stand-in for YSDK's real-name registration window close listener interface. */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
