/*
 * Shows and edits a shop's profile. On creation it registers for EventBus events and fetches the
 * shop info, which fills the name, the signature and three images. Every request goes through
 * OkHttpUtils with an "Authorize" header. Each abstract Callback subclass parses the JSON body,
 * stores the "Data" part in a field (user, path or sharefx), and passes only the "Code" string to
 * onResponse, which then reads that field. Changing the head image is a chain: storage permission,
 * then the photo picker, then ClipPictureActivity, then a "dimc" event with image bytes that
 * starts update(), and finally up_qianmin().
 */
package com.nortevik.project.jihuigou.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.Sharefx;
import com.nortevik.project.jihuigou.entiey.store_e.User;
import com.nortevik.project.jihuigou.photopicker.intent.PhotoPickerIntent;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BottomMenu;
import com.nortevik.project.jihuigou.utils.ClipPictureActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.view.XCRoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息
 */

public class StortInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView dianming;
    private TextView qianming;
    private XCRoundImageView info_img;
    private ImageView img_shangztu;
    private ImageView tuiguanhaibao;
    /**
     * Filled by Load.parseNetworkResponse only when the server code is "1". It is null until the
     * first successful load, so load's onResponse reads it only on code "1".
     */
    private User user;
    /**
     * Set by Upda from the upload response's "SaveFileName". up_qianmin sends it as "ShopHeadImg",
     * so up_qianmin must run only after a successful upload.
     */
    private String path;
    /**
     * Base64 text of the latest cropped image. The "dimc" handler sets it before calling update(),
     * which splices it into the upload JSON.
     */
    String icon_base64;
    /**
     * Request code for the storage permission needed to save the QR image. permissionListener acts
     * only on this code.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    /**
     * Set to "1" when the "dzmp" menu opens, then passed as ShareType by every share button
     * through loads(). It is null before that menu has been opened once.
     */
    private String share_type;
    /**
     * Share data that Loads fills when the code is "1". It is read in loads' onResponse only after
     * that check.
     */
    private Sharefx sharefx;
    /**
     * Built with this activity for both arguments. onClick handles the share ids Dp_e through
     * WX_p, which initview does not bind itself.
     */
    private BottomMenu menuWindow;
    /**
     * Kept as a field so the close button inside the QR dialog can dismiss the dialog that shows
     * it.
     */
    private AlertDialog dialogs;
    /**
     * QR code image decoded in loads. permissionListener saves this same bitmap, so it must be set
     * before the save button can be pressed.
     */
    private Bitmap bitmap;
    /**
     * Passed to the settings dialog when the save permission is permanently denied.
     * REQUEST_CODE_SETTINGS plays the same role for the avatar permission.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    private static final int REQUEST_CODE_SETTINGS = 302;
    /**
     * Request code for storage before the photo picker opens. permissionListenerSA acts only on
     * this code.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTIS = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stort_info);
        // Paired with unregister in onDestroy. EventBus keeps a reference to each registered
        // subscriber until it is unregistered.
        EventBus.getDefault().register(this);
        initview();
        load();
    }

    /**
     * Runs on the main thread, so it can touch views directly. The tags differ, so at most one
     * branch runs per event. UpdateActivity posts "update_name" and "update_qianming". "shanz"
     * triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        if (event.getTag().equals("update_qianming")) {
            String qianmingss = event.getMsg();
            qianming.setText(qianmingss);
        }
        if (event.getTag().equals("update_name")) {
            String qianmingss = event.getMsg();
            dianming.setText(qianmingss);
        }
        if (event.getTag().equals("shanz")) {
            load();
        }
        if (event.getTag().equals("dimc")) {
            byte[] bytes = event.getBytes();
            // This local shadows the bitmap field, so the saved QR image is not overwritten.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // This must run before update(), because update reads the icon_base64 field rather
            // than taking the text as an argument.
            icon_base64 = Bitmap2StrByBase64(bitmap);
            // The bitmap is passed along only so up_qianmin can show it in info_img once both the
            // upload and the save succeed.
            update(bitmap);

        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Binds the shared header bar: the back arrow, the title, and the "yaoqing" view, which is
     * reused here as a preview button.
     */
    private void initview() {
        imageLoader = getImageLoader();
        options = getOptions();

        View view = findViewById(R.id.storrinfo_top);// 返回
        ImageView top_black = (ImageView) view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("店铺信息");
        TextView yaoqing = (TextView) view.findViewById(R.id.yaoqing);
        yaoqing.setVisibility(View.VISIBLE);
        yaoqing.setText("预览");
        yaoqing.setOnClickListener(this);

        dianming = (TextView) findViewById(R.id.dianming);
        qianming = (TextView) findViewById(R.id.qianming);
        info_img = (XCRoundImageView) findViewById(R.id.info_img);
        img_shangztu = (ImageView) findViewById(R.id.img_shangztu);
        tuiguanhaibao = (ImageView) findViewById(R.id.tuiguanhaibao);

        // All six rows route to onClick through this activity's listener.
        findViewById(R.id.update_dianpname).setOnClickListener(this);
        findViewById(R.id.update_qianming).setOnClickListener(this);
        findViewById(R.id.xuanztoux).setOnClickListener(this);
        findViewById(R.id.into_shanz).setOnClickListener(this);
        findViewById(R.id.into_shanz_2).setOnClickListener(this);
        findViewById(R.id.dzmp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Of the share ids, only Dp_e passes ShowQR true. It uses "ewm", which opens the QR
        // dialog. The other ids pick copy ("fzdz") or a share target in loads.
        switch (v.getId()) {
            case R.id.Dp_e://二维码
                loads(true, share_type, "ewm");
                break;
            case R.id.Dp_l://复制地址
                loads(false, share_type, "fzdz");
                break;
            case R.id.QQ_h:
                loads(false, share_type, "qq");
                break;
            case R.id.QQ_k:
                loads(false, share_type, "qqf");
                break;
            case R.id.WX_h:
                loads(false, share_type, "wx");
                break;
            case R.id.WX_p:
                loads(false, share_type, "wxf");
                break;
            case R.id.dzmp:
                // The menu's buttons call loads with share_type, so it has to be set before the
                // menu is shown.
                share_type = "1";
                menuWindow = new BottomMenu(this, this, share_type, "");
                menuWindow.show();
                break;
            // into_shanz and into_shanz_2 open the same screen and differ only in the "type"
            // extra, "0" or "1".
            case R.id.into_shanz:
                Intent intent3 = new Intent(this, ShanZActivity.class);
                intent3.putExtra("type", "0");
                startActivity(intent3);
                inacvivity(this);
                break;
            case R.id.into_shanz_2:
                Intent intent4 = new Intent(this, ShanZActivity.class);
                intent4.putExtra("type", "1");
                startActivity(intent4);
                inacvivity(this);
                break;
            case R.id.xuanztoux://选择头像
                // A grant arrives in permissionListenerSA with REQUEST_CODE_PERMISSION_MULTIS,
                // which opens the picker. The rationale dialog appears if the library asks for
                // one.
                AndPermission.with(this)
                        .requestCode(REQUEST_CODE_PERMISSION_MULTIS)
                        .permission(Permission.STORAGE)
                        .callback(permissionListenerSA)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(StortInfoActivity.this, rationale).show();
                            }
                        })
                        .start();
                break;
            case R.id.top_black://返回
                finish();
                outacvivity(this);
                break;
            // UpdateActivity receives type "0" and the current text. On success it posts
            // "update_name", which onDataSynEvent writes back into dianming.
            case R.id.update_dianpname://修改店名
                Intent intent = new Intent(this, UpdateActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("str", dianming.getText().toString());
                startActivity(intent);
                inacvivity(this);
                break;
            // Type "1" makes UpdateActivity edit the signature. On success it posts
            // "update_qianming".
            case R.id.update_qianming://修改签名
                Intent inten1t = new Intent(this, UpdateActivity.class);
                inten1t.putExtra("type", "1");
                inten1t.putExtra("str", qianming.getText().toString());
                startActivity(inten1t);
                inacvivity(this);
                break;
            case R.id.yaoqing://预览   Store_YuLanActivity
                Intent intent8 = new Intent(this, Store_YuLanActivity.class);
                startActivity(intent8);
                inacvivity(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    /**
     * 选择照片
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra("select_result");
                Intent intent = new Intent(this, ClipPictureActivity.class);
                intent.putExtra("path", photos.get(0));
                startActivity(intent);
                inacvivity(this);
            }
        }

    }

    /**
     * Posts an empty body. Load stores the parsed user before onResponse runs and returns only the
     * code. On a network error nothing changes, so the views keep their layout contents.
     */
    private void load() {
        String url = "https://m.shop.example/API/MicroShop/GetShopInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            dianming.setText(user.getShopName());
                            // A null or empty description shows a fixed prompt text instead of a
                            // blank line.
                            if (user.getDescription() != null && !user.getDescription().equals("")) {
                                qianming.setText(user.getDescription());
                            } else {
                                qianming.setText("去设置");
                            }
                            // The server returns relative image names. Each one is appended to the
                            // image host prefix.
                            imageLoader.displayImage("http://img.shop.example/" + user.getShopHeadImg(), info_img, options);
                            imageLoader.displayImage("http://img.shop.example/" + user.getShopImg(), img_shangztu, options);
                            imageLoader.displayImage("http://img.shop.example/" + user.getShopQRPath(), tuiguanhaibao, options);
                        }


                    }
                });

    }

    /**
     * Builds the JSON by string concatenation: a File object holding a PNG data-URL prefix plus
     * icon_base64, with a fixed Name and Type. When the code is "1", Upda has already stored
     * SaveFileName in path, so up_qianmin can send it. Errors are ignored.
     */
    private void update(final Bitmap bitmap) {
        String example = "{\"File\":{\"Base64Str\":\"data:image/png;base64," + icon_base64 + "\",\"Name\":\"abc\",\"Type\":\"png\"}}";
        String url = "https://m.shop.example/API/Basic/UploadFileToOSS";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(example)
                .build()
                .execute(new Upda() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            up_qianmin(bitmap);
                        }
                    }
                });
    }


    /**
     * Saves only the head image name. putOpt skips a null value, so with no path the body is "{}".
     * On code "1" it shows the local bitmap without reloading and posts "sx" for other
     * subscribers.
     */
    private void up_qianmin(final Bitmap bitmap) {
        String url = "https://m.shop.example/API/Customer/SaveCustomerInfo";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("ShopHeadImg", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String example = jsonObject.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(example)
                .build()
                .execute(new SaveInfoCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            info_img.setImageBitmap(bitmap);
                            CustomToast.showToast(StortInfoActivity.this, "修改成功");
                            EventBus.getDefault().post(new MYEvenBus("sx", ""));
                        } else {
                            CustomToast.showToast(StortInfoActivity.this, "修改失败");
                        }
                    }
                });
    }


    /**
     * Reads the body once and returns its "Code". It turns "Data" into user with Gson only when
     * the code is "1". If the body is not JSON or has no Code, it returns "" and onResponse treats
     * that as failure.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                code = jsonObject.getString("Code");
                if ("1".equals(code)) {
                    String data = jsonObject.getString("Data");
                    Gson gson = new Gson();
                    user = gson.fromJson(data, User.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }


    }


    /**
     * Data is read as text and parsed again as an object, because getString also returns a nested
     * object as its JSON text. Its SaveFileName goes into path for up_qianmin.
     */
    private abstract class Upda extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                code = jsonObject.getString("Code");
                if ("1".equals(code)) {
                    String data = jsonObject.getString("Data");
                    JSONObject object = new JSONObject(data);
                    path = object.getString("SaveFileName");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return code;
        }

    }

    /**
     * Only the result code matters to the caller, so nothing else in the body is kept.
     */
    private abstract class SaveInfoCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return code;
        }
    }

    /**
     * 分享接口
     */
    private void loads(boolean ShowQR, String type, final String fenx_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ShareType", type);
            jsonObject.put("ShowQR", ShowQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String example = jsonObject.toString();
        final String url = "https://m.shop.example/Api/WebSite/GetShareInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(example)
                .build()
                .execute(new Loads() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // This is the only network error in the file that tells the user.
                        CustomToast.showToast(StortInfoActivity.this, "分享失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            if ("ewm".equals(fenx_type)) {
                                // The result is stored in the field, not a local, so
                                // permissionListener can later save exactly this image.
                                bitmap = BaseActivity.base64ToBitmap(sharefx.getQRCode());
                                AlertDialog.Builder dialog = new AlertDialog.Builder(StortInfoActivity.this);
                                LayoutInflater inflater = LayoutInflater.from(StortInfoActivity.this);
                                View imgEntryView = inflater.inflate(R.layout.img, null);
                                imgEntryView.findViewById(R.id.img_co).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // dialogs is assigned below, before show(), so it is set
                                        // by the time the user can press close.
                                        dialogs.dismiss();
                                    }
                                });
                                ImageView share_img = (ImageView) imgEntryView.findViewById(R.id.share_img);
                                // Saving needs storage access. The grant reaches
                                // permissionListener with REQUEST_CODE_PERMISSION_MULTI, which
                                // writes the field bitmap.
                                imgEntryView.findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 申请多个权限。
                                        AndPermission.with(StortInfoActivity.this)
                                                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                                                .permission(Permission.STORAGE)
                                                .callback(permissionListener)
                                                .rationale(new RationaleListener() {
                                                    @Override
                                                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                                        AndPermission.rationaleDialog(StortInfoActivity.this, rationale).show();
                                                    }
                                                })
                                                .start();

                                    }
                                });
                                share_img.setImageBitmap(bitmap);
                                dialog.setView(imgEntryView);
                                dialogs = dialog.create();
                                // An empty ColorDrawable is transparent, so it replaces the
                                // dialog's default frame and leaves only the inflated layout
                                // visible.
                                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable());
                                dialogs.show();

                            } else if ("fzdz".equals(fenx_type)) {
                                BaseActivity.copy_url(StortInfoActivity.this, sharefx.getUrl());
                            } else {
                                // The image URL is built with the same host prefix that load uses.
                                // fenx_type ("qq", "qqf", "wx" or "wxf") passes through unchanged.
                                BaseActivity.share_fx(StortInfoActivity.this, sharefx.getUrl(), "http://img.shop.example/" + sharefx.getImgUrl(),
                                        sharefx.getTitle(), sharefx.getDesc(), fenx_type);
                            }
                        } else {
                            CustomToast.showToast(StortInfoActivity.this, "分享数据获取失败");
                        }
                    }
                });


    }

    /**
     * Same shape as Load, except a successful Data is parsed into sharefx for loads' onResponse.
     */
    private abstract class Loads extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                code = jsonObject.getString("Code");
                if ("1".equals(code)) {
                    String data = jsonObject.getString("Data");
                    Gson gson = new Gson();
                    sharefx = gson.fromJson(data, Sharefx.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }


    }

    /**
     * 保存图片需要的权限
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    String path = BaseActivity.saveimg(bitmap);
                    String[] ps = path.split("/");
                    String filename = ps[ps.length - 1];
                    try {
                        // A FileNotFoundException is only logged, so the scan broadcast and the
                        // toast still run.
                        MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), path, filename, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Uri uri = Uri.parse("file://" + path);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri);
                    getApplicationContext().sendBroadcast(mediaScanIntent);
                    CustomToast.showToast(StortInfoActivity.this, "图片已存至:" + path);
                    break;
                }
            }
        }

        // Shows a toast only for its own request code. For permanently denied permissions it opens
        // the settings dialog with REQUEST_CODE_SETTING.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 这里的requestCode就是申请时设置的requestCode。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    CustomToast.showToast(StortInfoActivity.this, "权限获取失败");
                    break;
                }
            }

            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(StortInfoActivity.this, deniedPermissions)) {
                // 用AndPermission默认的提示语。
                AndPermission.defaultSettingDialog(StortInfoActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };
    /**
     * 上传头像需要的权限
     */
    private PermissionListener permissionListenerSA = new PermissionListener() {
        // Opens the picker with at most one photo and a camera option. It uses request code 1,
        // which onActivityResult expects.
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTIS: {
                    PhotoPickerIntent intent = new PhotoPickerIntent(StortInfoActivity.this);
                    intent.setMaxTotal(1);
                    intent.setShowCarema(true);
                    startActivityForResult(intent, 1);
                    inacvivity(StortInfoActivity.this);
                    break;
                }
            }
        }

        // Mirrors permissionListener.onFailed, but passes REQUEST_CODE_SETTINGS to the settings
        // dialog.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTIS: {
                    CustomToast.showToast(StortInfoActivity.this, "权限获取失败");
                    break;
                }
            }

            if (AndPermission.hasAlwaysDeniedPermission(StortInfoActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(StortInfoActivity.this, REQUEST_CODE_SETTINGS).show();
            }
        }
    };

}
