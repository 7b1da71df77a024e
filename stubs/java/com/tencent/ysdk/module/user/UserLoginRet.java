/** Stand-in for YSDK's login result: flag (0 = success), message, open id, platform and login type. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = -1;
    public String msg;
    public String open_id;
    public int platform;
    public int login_type;

    public int getLoginType() {
        return login_type;
    }
}
