// Stand-in for Alibaba OpenIM's SysUtil (com.alibaba.wxlib.util): with no IM service process here, the
// app always runs in its main (UI) process.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

    /** Nothing here needs the application (YWAPI.init keeps it for YWChannel). */
    public static void setApplication(Application app) {
    }

    public static boolean isTCMSServiceProcess(Context context) {
        return false;
    }

    public static boolean isMainProcess() {
        return true;
    }
}
