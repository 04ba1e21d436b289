/* Stand-in for the UMeng share SDK (a cloud service): the WeChat app keys. */
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }
}
