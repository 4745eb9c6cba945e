// Stand-in for Alibaba OpenIM (百川 mobileim) YWChannel: getResources gives the resources of the application that
// YWAPI.init was given.
package com.alibaba.mobileim;

import android.content.res.Resources;

public class YWChannel {

    public static Resources getResources() {
        return YWAPI.application.getResources();
    }
}
