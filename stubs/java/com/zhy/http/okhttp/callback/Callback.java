// Stand-in for okhttputils' (com.zhy:okhttputils 2.0.x) Callback: parseNetworkResponse runs off the
// main thread, onResponse/onError on the main thread (see OkHttpUtils.RequestCall).
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
