/*
 * Application subclass that sets up process-wide libraries at startup and also fills a looping
 * image pager. onCreate installs a crash handler first. It then returns early in one service
 * process, starts the IM SDK only in the main process, and sets up Fresco and the shared
 * OkHttpUtils client with the embedded certificate. initialize turns image paths into ADInfo
 * records and ImageViews, pads the view list so it can wrap around, and configures the
 * CycleViewPager. The infos and views lists are reused on every call.
 */
package com.nortevik.project.jihuigou;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wanjian.cockroach.Cockroach;
import com.nortevik.project.jihuigou.view.ADInfo;
import com.nortevik.project.jihuigou.view.CycleViewPager;
import com.nortevik.project.jihuigou.view.ViewFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

public class MyApplication extends Application {
    private Context context;
    private CycleViewPager cycleViewPager;
    /**
     * Cleared and refilled by each initialize call with a non-empty list; an empty list leaves the
     * previous entries in place.
     */
    private List<ImageView> views = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();

    /**
     * PEM text of an X.509 certificate, turned into a UTF-8 input stream for OkHttpUtils in
     * onCreate and also returned by getCER.
     */
    private String CER = "-----BEGIN CERTIFICATE-----\n" +
            "MIIFcTCCBFmgAwIBAgIQF2812NcE0Uzbvr3YzBcpuDANBgkqhkiG9w0BAQsFADCB\n" +
            "lDELMAkGA1UEBhMCVVMxHTAbBgNVBAoTFFN5bWFudGVjIENvcnBvcmF0aW9uMR8w\n" +
            "HQYDVQQLExZTeW1hbnRlYyBUcnVzdCBOZXR3b3JrMR0wGwYDVQQLExREb21haW4g\n" +
            "VmFsaWRhdGVkIFNTTDEmMCQGA1UEAxMdU3ltYW50ZWMgQmFzaWMgRFYgU1NMIENB\n" +
            "IC0gRzEwHhcNMTcwODExMDAwMDAwWhcNMTgwODExMjM1OTU5WjAVMRMwEQYDVQQD\n" +
            "DAptLndyd2QuYml6MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1t/n\n" +
            "mBW6RboA/Yo/umI+Vmt+UWz0wjhf3CspK3m409+hq5gsGCwyKMAjxUrL/BF8PRwD\n" +
            "cm0QsvX1US6NOAoPVdW2vtbXq5sILS+jfl1xlzVIWDogzgmcX5XRJdJDEna9dRqz\n" +
            "n3PeIr+Qd930zRwgJcwEL2tXJameMJpBUkTSrpuRtCvxLt/NSbjdYJOapFd85RnK\n" +
            "nrmXoCcPpoLfQCOBcSB+aknTe7j1fQswdz4r9lF1SJRMNIPJqnhCW9RTgSi6NDb1\n" +
            "PMfk9AdBPgnXeVWtJI1su5smnYNEmrm0rdxGl2W9MaaqmIPYYRlS0NC7+UZSysjD\n" +
            "FT2b221jmb7az8oxQQIDAQABo4ICOzCCAjcwFQYDVR0RBA4wDIIKbS53cndkLmJp\n" +
            "ejAJBgNVHRMEAjAAMGEGA1UdIARaMFgwVgYGZ4EMAQIBMEwwIwYIKwYBBQUHAgEW\n" +
            "F2h0dHBzOi8vZC5zeW1jYi5jb20vY3BzMCUGCCsGAQUFBwICMBkMF2h0dHBzOi8v\n" +
            "ZC5zeW1jYi5jb20vcnBhMB8GA1UdIwQYMBaAFFxhnrB2QalqqkML4cduMClusc02\n" +
            "MA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIw\n" +
            "VwYIKwYBBQUHAQEESzBJMB8GCCsGAQUFBzABhhNodHRwOi8vaGMuc3ltY2QuY29t\n" +
            "MCYGCCsGAQUFBzAChhpodHRwOi8vaGMuc3ltY2IuY29tL2hjLmNydDCCAQUGCisG\n" +
            "AQQB1nkCBAIEgfYEgfMA8QB2AN3rHSt6DU+mIIuBrYFocH4ujp0B1VyIjT0RxM22\n" +
            "7L7MAAABXdFh5YcAAAQDAEcwRQIgZtdLH0v8D6In8nJbYFjQE+X72DGiVSD84Pol\n" +
            "fMPIx4YCIQDIRdO0/ogF3ykLLmENhHL3FxtCwV01DJ/b2/57KTqgEgB3AKS5CZC0\n" +
            "GFgUh7sTosxncAo8NZgE+RvfuON3zQ7IDdwQAAABXdFh5bsAAAQDAEgwRgIhAK/9\n" +
            "uOncQjZwVGKUtKj4FbgOJDfO55cfk9ZJyuRJremIAiEAjcnS6njhg+MedrehTMvR\n" +
            "52NztQIVd6vMLHDLmhdKa0EwDQYJKoZIhvcNAQELBQADggEBAAWY7rTMGEfri0VG\n" +
            "0hvWumM8TwglAKn0qND5AeGs+U6C0G+tV6vw3mXnoKc8phhYY8bJ/VcTcOp8P8Hy\n" +
            "1OJ9jIkq+FKBQ47j7oh5sjuTYOi5CmKifP5vjF03TRirOxIoiknzFMQbisGMbo0c\n" +
            "UjMyQw+g0S9CWoEv2pdHzHFS2BUQlbL1TKxZ/OUQH7mvan8HOtfpRoAKCGvYknU3\n" +
            "rSA/jjPTNhBPk6NoQ4Z0nY4lxpIHyoZr0Mmy92VVOlqNbkWoB/7sHARRydRCWJ+u\n" +
            "1jBDN8qcxH/IOT6opMomU9gr6RfgBS/HICpyu1XRDAoZjkgATm/wNVrHqhjH3Uhj\n" +
            "EdIltIs=\n" +
            "-----END CERTIFICATE-----";

    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler gets the failing thread and throwable but does no work in place. It posts a
        // Runnable to the main looper, so the log call runs later on the main thread whichever
        // thread failed.
        Cockroach.install(new Cockroach.ExceptionHandler() {

            // handlerException内部建议手动try{  你的异常处理逻辑  }catch(Throwable e){ } ，以防handlerException内部再次抛出异常，导致循环causeException
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("AndroidRuntime", "--->CockroachException:" + thread + "<---", throwable);
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });



        // Registered before the process checks that follow, which let this one Application class
        // run in several processes of the app.
        SysUtil.setApplication(this);
        if (SysUtil.isTCMSServiceProcess(this)) {
            // In that service process nothing after this point runs: no IM, Fresco or certificate
            // setup.
            return;
        }
        // 只能UI进程初始化
        if (SysUtil.isMainProcess()) {
            YWAPI.init(this, "YOUR_APP_KEY");
        }
        // Fresco and OkHttpUtils are set up in every process that gets past the early return,
        // whether or not it is the main process.
        Fresco.initialize(getApplicationContext());
        // Wraps the certificate text in an okio Buffer and passes its stream to the shared
        // OkHttpUtils instance. Requests built later through OkHttpUtils.postString(), such as
        // those in Brand_Adpater, then use a client configured with it.
        OkHttpUtils.getInstance().setCertificates(new Buffer().writeUtf8(CER).inputStream());
    }

    public String getCER(){
        return CER;
    }



    /**
     * Does nothing when imageList is empty. Each path gets the image host prefix to form an ADInfo
     * URL. With n > 1 images the views list holds n + 2 entries, a copy of the last image first
     * and a copy of the first image last, so the pager can wrap: paths A, B, C give views C, A, B,
     * C, A. With one image no padding is added and cycling and auto-rotation are both turned off.
     */
    public void initialize(Context context, CycleViewPager cycleViewPager, ArrayList<String> imageList, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context=context;
        this.cycleViewPager=cycleViewPager;
        if (imageList.size() != 0) {

            infos.clear();
            for (int i = 0; i < imageList.size(); i++) {
                ADInfo info = new ADInfo();
                info.setUrl("http://img.shop.example/" + imageList.get(i));
                infos.add(info);
            }

            // 将最后一个ImageView添加进来
            views.clear();
            if (imageList.size() != 1) {
                views.add(ViewFactory.getImageView(context, infos.get(infos.size() - 1).getUrl(),imageLoader,options));
            }
            for (int i = 0; i < infos.size(); i++) {

                views.add(ViewFactory.getImageView(context, infos.get(i).getUrl(),imageLoader,options));

            }
            // 将第一个ImageView添加进来
            if (imageList.size() != 1) {
                views.add(ViewFactory.getImageView(context, infos.get(0).getUrl(),imageLoader,options));
            }


            // 无限循环
            if (imageList.size() == 1) {
                cycleViewPager.setCycle(false);
            } else {
                cycleViewPager.setCycle(true);
            }
            // 在加载数据前设置是否循环
            cycleViewPager.setData(views, infos, mAdCycleViewListener);

            // 设置轮播
            if (imageList.size() == 1) {
                cycleViewPager.setWheel(false);
            } else {
                cycleViewPager.setWheel(true);

                // 设置轮播时间
                cycleViewPager.setTime(2000);
            }

            cycleViewPager.setIndicatorCenter();
        }
    }

    /**
     * Click callback handed to the pager in setData; it reads the cycleViewPager field that
     * initialize stores.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
            }

        }

    };



    /**
     * MultiDex.install has to run here, right after super.attachBaseContext and before onCreate,
     * so classes kept in secondary dex files can be loaded by the startup code above.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
