/** Stand-in for YSDK's anti-addiction instruction: result code, type (tips / logout), title, content. */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public static final String TYPE_TIPS = "tips";
    public static final String TYPE_LOGOUT = "logout";

    public int ret;
    public String type;
    public String title;
    public String content;
}
