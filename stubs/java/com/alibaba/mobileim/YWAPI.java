// Stand-in for Alibaba OpenIM (百川 mobileim) YWAPI: the customer-service chat is not rebuilt here; init keeps the
// application (for YWChannel) and getIMKitInstance hands out a kit whose login always fails.
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {

    static Application application;

    public static void init(Application app, String appKey) {
        application = app;
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId, appKey);
    }
}
