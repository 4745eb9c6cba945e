// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): sharing is not rebuilt here, so show()
// only records the share in `last` (tests read it) and logs it; nothing goes over the network.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

    /** The share that show() was last called with. */
    public static OnekeyShare last;

    public String title, text, url, titleUrl, imageUrl, platform;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        last = this;
        Log.i("OnekeyShare", "share to " + (platform == null ? "any platform" : platform) + ": " + title
                + " / " + text + " / " + url + " / " + imageUrl);
    }
}
