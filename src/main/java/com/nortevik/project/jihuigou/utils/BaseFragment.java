/*
 * Base fragment that gives its subclasses shared helpers for preferences, page transitions, HTML
 * wrapping, image loading, a loading dialog, sharing, the clipboard and Base64 images. The
 * preference helpers open the private "preference" file on first use and cache it in share, so
 * reads and writes from any of them hit the same file. getImageLoader passes the current options
 * field as the loader's default display options, so getOptions must run first for those options to
 * apply. showdialog keeps the dialog it opens in dialog, where callers can reach it to close it.
 */
package com.nortevik.project.jihuigou.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.nortevik.project.jihuigou.R;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * fragment基类
 */
public class BaseFragment extends Fragment {
    /**
     * url is built from http when the fragment is created, so assigning http later does not change
     * url.
     */
    public String http = "https://m.shop.example/";
    String url = http + "API/Product/GetMallIndex_APP";
    public SharedPreferences share;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    public ZLoadingDialog dialog;

    /**
     * Returns the saved user id, or an empty string when none has been stored yet.
     */
    public String getapp_user_id(Context context) {
        if (share == null) {
            share = context.getSharedPreferences("preference",
                    Context.MODE_PRIVATE);
        }

        String app_user_id = share.getString("app_user_id", "");

        return app_user_id;

    }

    /**
     * Wraps an HTML fragment in a full page whose viewport meta and style cap every img at 100%
     * width, so images shrink to fit the screen; "<p>a</p>" becomes
     * "<html><head>…</head><body><p>a</p></body></html>".
     */
    public String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * context must be an Activity or the cast throws ClassCastException; call it right after
     * startActivity so the slide-in pair replaces the default transition.
     */
    public void inacvivity(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);

    }

    /**
     * Mirror of inacvivity with the reverse slide pair, for use right after finishing or leaving a
     * screen.
     */
    public void outacvivity(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);

    }

    public void saveSharedPerferences(String key, String value, Context context) {
        if (share == null) {
            share = context.getSharedPreferences("preference",
                    Context.MODE_PRIVATE);
        }
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread before returning, and its success flag is
        // ignored; the boolean, long and int overloads below follow the same steps.
        editor.commit();
    }

    public void saveSharedPerferences(String key, boolean value, Context context) {
        if (share == null) {
            share = context.getSharedPreferences("preference",
                    Context.MODE_PRIVATE);
        }
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveSharedPerferences(String key, long value, Context context) {
        if (share == null) {
            share = context.getSharedPreferences("preference",
                    Context.MODE_PRIVATE);
        }
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void saveSharedPerferences(String key, int value, Context context) {

        if (share == null) {
            share = context.getSharedPreferences("preference",
                    Context.MODE_PRIVATE);
        }

        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Configures the shared ImageLoader singleton and returns it. Decoded images kept in memory
     * are capped at 480x800, the memory cache is 2 * 1024 * 1024 = 2,097,152 bytes, and the disk
     * cache holds at most 50 MB and 1000 files, named by URL hash code.
     */
    public ImageLoader getImageLoader(Context context) {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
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
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(options)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
        return imageLoader;

    }



    /**
     * Each call builds a new dialog and overwrites dialog, so only the latest one stays reachable
     * for dismissal.
     */
    public void showdialog(Context context) {
        dialog = new ZLoadingDialog(context);
        dialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(Color.RED)//颜色
                .setHintText("Loading...")
                .show();
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel, halving
     * bitmap memory; resetViewBeforeLoading clears the target view while the new image loads.
     */
    public DisplayImageOptions getOptions() {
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
     * 调用分享插件进行分享
     *
     * @param link_url 分享链接
     * @param img_url  分享图片
     * @param title    主标题
     * @param desc     子标题
     * @param type     ：参数为 wx,wxf,qq,qqf
     */
    public void share_fx(Context context, String link_url, String img_url, String title, String desc, String type) {
        Log.i("oye", "link_url:" + link_url);
        Log.i("oye", "img_url:" + img_url);
        Log.i("oye", "title:" + title);
        Log.i("oye", "desc:" + desc);
        Log.i("oye", "type:" + type);

        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        // An empty or null desc falls back to the title as the share body.
        if (TextUtils.isEmpty(desc)) {
            oks.setText(title);
        } else {
            oks.setText(desc);
        }
        oks.setUrl(link_url);
        oks.setTitleUrl(link_url);
        oks.setImageUrl(img_url);
        // type must not be null; a code other than wx, wxf, qq or qqf sets no platform.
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

    /**
     * 复制链接
     *
     * @param copyurl 需要复制的链接
     */
    @SuppressLint("NewApi")
    public static void copy_url(Context context, String copyurl) {
        // Static, so it can run without a fragment instance; the copied text gets the fixed label
        // "Label" and a toast confirms the copy.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", copyurl);
        cm.setPrimaryClip(mClipData);
        CustomToast.showToast(context, "链接已复制");
    }
	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
	 * returns null when the bytes are not a decodable image.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

}
