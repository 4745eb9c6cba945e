// Stand-in for Alibaba OpenIM (百川 mobileim) IWxCallback: the outcome of a chat-service call.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
