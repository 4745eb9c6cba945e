// Stand-in for Alibaba OpenIM (百川 mobileim) IYWLoginService: the chat service is not available here, so login
// reports onError on the main thread.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class IYWLoginService {

    public static final int ERROR_UNAVAILABLE = -1;

    public void login(YWLoginParam param, final IWxCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_UNAVAILABLE, "客服聊天服务不可用");
            }
        });
    }
}
