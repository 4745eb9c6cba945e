// Stand-in for okhttputils' (com.zhy:okhttputils 2.0.x) OkHttpUtils, its get()/postString() builders and
// RequestCall, over okhttp 2.7.5. Every request goes to the server named by the system property
// "backend.url" (default http://127.0.0.1:8089), keeping the original path and query.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class OkHttpUtils {

    private static OkHttpUtils instance;
    /** Calls executed whose onResponse/onError has not yet run; tests wait on it. */
    private static final AtomicInteger pending = new AtomicInteger();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static int pendingCalls() {
        return pending.get();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** The given certificates (PEM or DER) become the only ones trusted for https. */
    public void setCertificates(InputStream... certificates) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int i = 0;
            for (InputStream in : certificates) {
                keyStore.setCertificateEntry("cert" + i++, factory.generateCertificate(in));
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), new SecureRandom());
            client.setSslSocketFactory(ssl.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalArgumentException("bad certificates", e);
        }
    }

    /**
     * Unlike the library, which sends each request to the URL it is given, this keeps only the
     * path and query. For example, a URL with host h and path "/api/x?a=1", plus the param b=2,
     * becomes the base followed by "/api/x?a=1&b=2".
     */
    static String target(String url, Map<String, String> params) {
        String base = System.getProperty("backend.url", "http://127.0.0.1:8089");
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int scheme = url.indexOf("://");
        int p = scheme < 0 ? 0 : scheme + 3;
        while (scheme >= 0 && p < url.length() && "/?#".indexOf(url.charAt(p)) < 0) {
            p++;
        }
        StringBuilder sb = new StringBuilder(url.substring(p));
        if (sb.length() == 0 || sb.charAt(0) != '/') {
            sb.insert(0, '/');
        }
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return base + sb;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        String url;
        final List<String[]> headers = new ArrayList<>();

        public B url(String url) {
            this.url = url;
            return (B) this;
        }

        /**
         * Every addHeader call is kept, so a repeated name is sent twice. The library keeps
         * headers in a map, where a repeated name replaces the earlier value.
         */
        public B addHeader(String name, String value) {
            headers.add(new String[]{name, value});
            return (B) this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }

        Request request() {
            Request.Builder b = new Request.Builder();
            for (String[] h : headers) {
                // A header with a null value is left out here. okhttp's own header builder, which
                // the library passes every header to, throws on a null value.
                if (h[1] != null) {
                    b.addHeader(h[0], h[1]);
                }
            }
            return body(b).build();
        }

        abstract Request.Builder body(Request.Builder b);
    }

    public static class GetBuilder extends Builder<GetBuilder> {
        private final Map<String, String> params = new LinkedHashMap<>();

        public GetBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        Request.Builder body(Request.Builder b) {
            return b.url(target(url, params)).get();
        }
    }

    public static class PostStringBuilder extends Builder<PostStringBuilder> {
        private MediaType mediaType;
        private String content;

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        Request.Builder body(Request.Builder b) {
            // A null mediaType goes to RequestBody.create as it is, so the body has no content
            // type. The library's postString uses text/plain with UTF-8 when none is set.
            return b.url(target(url, new LinkedHashMap<String, String>()))
                    .post(RequestBody.create(mediaType, content));
        }
    }

    public static class RequestCall {
        private final Builder<?> builder;

        RequestCall(Builder<?> builder) {
            this.builder = builder;
        }

        /** Asynchronous: parses on okhttp's dispatcher thread, answers on the main thread. */
        public <T> void execute(final Callback<T> callback) {
            pending.incrementAndGet();
            final Request request;
            try {
                request = builder.request();
            } catch (RuntimeException e) {
                deliverError(callback, null, e);
                return;
            }
            getInstance().client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request r, IOException e) {
                    deliverError(callback, r, e);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("HTTP " + response.code() + " " + response.message());
                        }
                        final T result = callback.parseNetworkResponse(response);
                        getInstance().mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.onResponse(result);
                                } finally {
                                    pending.decrementAndGet();
                                }
                            }
                        });
                    } catch (Exception e) {
                        deliverError(callback, request, e);
                    }
                }
            });
        }

        private static void deliverError(final Callback<?> callback, final Request request, final Exception e) {
            getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onError(request, e);
                    } finally {
                        pending.decrementAndGet();
                    }
                }
            });
        }
    }
}
