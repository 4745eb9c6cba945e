/*
 * BaseActivity is the base for the app's activities. onCreate builds the display options and then
 * configures the singleton ImageLoader with them. Subclasses call helpers directly for saved
 * preferences, slide transitions, HTML wrapping, a spinner dialog, sharing, image saving and
 * Base64, the version code and IM setup. The preferences, the progress dialog and the IM kit are
 * held in static fields, so every screen sees the values written last.
 */
package com.nortevik.project.jihuigou.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nortevik.project.jihuigou.MyApplication;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.view.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * activity基类，与 BaseFragment 共用 "preference" 文件和图片加载配置
 */
public class BaseActivity extends FragmentActivity {
    // static：适配器、碎片和广播接收者也直接读写
    public static SharedPreferences share;
    /**
     * Only the most recent dialog from showProgressDialog is held here. A second call before
     * dismissing replaces the reference, and the earlier dialog can then no longer be reached
     * through this field.
     */
    public static ProgressDialog mypDialog;
    public static YWIMKit mIMKit;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    public MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = (MyApplication) getApplication();
        // 先建 options，getImageLoader 把它作为默认显示参数
        options = getOptions();
        imageLoader = getImageLoader();
    }

    /**
     * The preference handle is created lazily here and in the save methods, so whichever of them
     * runs first creates it. The method returns an empty string when no id has been saved.
     */
    public String getapp_user_id() {
        if (share == null) {
            share = getSharedPreferences("preference", MODE_PRIVATE);
        }
        return share.getString("app_user_id", "");
    }

    /**
     * The viewport meta tag fits the page to the device width and blocks zooming. The img rule
     * keeps every image within the screen width while keeping its aspect ratio.
     */
    public String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * overridePendingTransition only takes effect when it is called right after startActivity or
     * finish. This is why callers invoke these helpers straight after those calls.
     */
    public void inacvivity(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void outacvivity(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void saveSharedPerferences(String key, String value) {
        if (share == null) {
            share = getSharedPreferences("preference", MODE_PRIVATE);
        }
        // commit writes synchronously and returns success as a boolean, which is not used here.
        share.edit().putString(key, value).commit();
    }

    public void saveSharedPerferences(String key, boolean value) {
        if (share == null) {
            share = getSharedPreferences("preference", MODE_PRIVATE);
        }
        share.edit().putBoolean(key, value).commit();
    }

    /**
     * The configuration caps decoded sizes at 480x800 and uses 3 threads in FIFO order. It sets a
     * 2 MB LRU memory cache and a disk cache of 50 MB or 1000 files, with files named by hash
     * code. The defaults are the options built in getOptions, so options must exist before this
     * runs.
     */
    public ImageLoader getImageLoader() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(1000)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(options)
                .writeDebugLogs().build();
        imageLoader.init(config);
        return imageLoader;
    }

    public DisplayImageOptions getOptions() {
        // RGB_565 stores 2 bytes per pixel with no alpha. EXACTLY scales images to the target
        // size. resetViewBeforeLoading clears a reused view so it does not briefly show its old
        // image.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true)
                .build();
        return options;
    }

    /**
     * 显示转圈对话框，mypDialog 指向它以便请求结束时关闭
     */
    public static void showProgressDialog(Context context, String msg) {
        mypDialog = new ProgressDialog(context);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mypDialog.setMessage(msg);
        // Touches outside the dialog do not close it. It is otherwise left cancelable, so it is
        // normally closed by calling dismiss on mypDialog when the request ends.
        mypDialog.setCanceledOnTouchOutside(false);
        mypDialog.show();
    }

    /**
     * 调用分享插件进行分享，type：wx,wxf,qq,qqf
     */
    public static void share_fx(Context context, String link_url, String img_url, String title, String desc, String type) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        // When desc is null or empty, the title is also used as the share text.
        oks.setText(TextUtils.isEmpty(desc) ? title : desc);
        oks.setUrl(link_url);
        oks.setTitleUrl(link_url);
        oks.setImageUrl(img_url);
        // Any type other than the four listed leaves the platform unset.
        if (type.equals("wx")) {
            oks.setPlatform(Wechat.NAME);
        } else if (type.equals("wxf")) {
            oks.setPlatform(WechatMoments.NAME);
        } else if (type.equals("qq")) {
            oks.setPlatform(QQ.NAME);
        } else if (type.equals("qqf")) {
            oks.setPlatform(QZone.NAME);
        }
        oks.show(context);
    }

    public static void copy_url(Context context, String copyurl) {
        BaseFragment.copy_url(context, copyurl);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        return BaseFragment.base64ToBitmap(base64Data);
    }

    /**
     * 把图片存为 PNG 文件，返回其绝对路径（调用前须已取得存储权限）
     */
    public static String saveimg(Bitmap bitmap) {
        // The folder is created if missing. Naming the file by the current time in milliseconds
        // keeps saves made at different moments from overwriting each other.
        File dir = new File(Environment.getExternalStorageDirectory(), "jihuigou");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * 图片转 PNG 的 base64 文本（不带 data:image 前缀）
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package cannot be found.
            return 0;
        }
    }

    /**
     * 客服：取得该用户的 IM 实例（与 MyApplication 中 YWAPI.init 用同一 appKey）
     */
    public static void initkefu(String userId) {
        mIMKit = YWAPI.getIMKitInstance(userId, "YOUR_APP_KEY");
    }

    public static int dip2px(Context context, float dpValue) {
        return SelectPicPopupWindow.dip2px(context, dpValue);
    }
}
