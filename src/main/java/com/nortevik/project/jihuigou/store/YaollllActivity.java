/*
 * Shows the shop-invitation page and shares an invitation link or QR code. onCreate wraps the
 * inflated page in a StateLayout, shows its loading view and calls load. The result of load
 * switches the layout to the error, empty or success view, and the reload listener calls load
 * again. Tapping the invite image opens a BottomMenu with this activity as click listener, and
 * each share button then calls loads, which posts the share settings and stores the parsed Sharefx
 * before onResponse reads it. For the QR case the decoded bitmap is kept in a field, so the
 * storage-permission callback can save it later.
 */
package com.nortevik.project.jihuigou.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nortevik.project.jihuigou.entiey.Sharefx;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BottomMenu;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YaollllActivity extends BaseActivity implements View.OnClickListener {
    private ImageView inviteButton;
    private TextView into_kehu;
    private BottomMenu menuWindow;
    /**
     * Written by Load.parseNetworkResponse from the Data member of the shop-count response.
     */
    private String data;
    /**
     * Replaced by Loads only when the share-info Code is "1"; otherwise it keeps the value from
     * the previous request.
     */
    private Sharefx sharefx;
    /**
     * Set to "5" only by the invite button, and the share-button cases pass it on to loads, so it
     * is null until that button has been tapped.
     */
    private String share_type;
    private String ShopType;
    /**
     * Decoded QR image from the latest "ewm" share; permissionListener saves this same object, so
     * it must be set before the save button can be tapped.
     */
    private Bitmap bitmap;
    /**
     * Holds the QR dialog so that its close button, created before the dialog exists, can dismiss
     * it later.
     */
    private AlertDialog dialogs;
    private StateLayout stateLayout;

    /**
     * Storage-permission request code; both permissionListener methods act only on this code.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    private static final int REQUEST_CODE_SETTING = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview runs before load because the load callbacks switch stateLayout, which initview
        // creates.
        initview();
        load();
    }

    private void initview() {
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        stateLayout = new StateLayout(this);
        lin.addView(stateLayout);
        // The success page is bound to stateLayout before setContentView, and the loading view is
        // shown until load answers.
        stateLayout.bindSuccessView(getsuccessView());
        setContentView(lin);

        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        stateLayout.showLoadingView();

        // These lookups run on the activity after setContentView, so they search the attached
        // hierarchy that holds the state layout.
        inviteButton = findViewById(R.id.lijiyaoqing);
        into_kehu = findViewById(R.id.into_kehu);

        inviteButton.setOnClickListener(this);
        into_kehu.setOnClickListener(this);
    }

    public View getsuccessView() {
        // Inflates the page body and wires the header back arrow to this activity's onClick, which
        // finishes the screen.
        View successView = View.inflate(this, R.layout.activity_yaollll, null);

        View view = successView.findViewById(R.id.yao_top);

        ImageView top_black = view.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);

        TextView top_text = view.findViewById(R.id.top_text);
        top_text.setText("邀请开店");
        return successView;
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.into_kehu:
                Intent intent11 = new Intent(this, ClientActivity.class);
                startActivity(intent11);
                inacvivity(this);
                break;
            case R.id.lijiyaoqing:
                // Fixes the share settings that loads sends later; each share-button case below
                // uses these values.
                share_type = "5";
                ShopType = "1";
                menuWindow = new BottomMenu(this, this, share_type, "");
                menuWindow.show();
                break;
            // Each share button calls loads with a channel code. Only "ewm" asks the server for a
            // QR image, and "ewm" and "fzdz" get their own branches in loads.
            case R.id.WX_h:
                loads(false, share_type, "wx");
                break;
            case R.id.WX_p:
                loads(false, share_type, "wxf");
                break;
            case R.id.QQ_h:
                loads(false, share_type, "qq");
                break;
            case R.id.QQ_k:
                loads(false, share_type, "qqf");
                break;
            case R.id.Dp_l:
                loads(false, share_type, "fzdz");
                break;
            case R.id.Dp_e:
                loads(true, share_type, "ewm");
                break;

        }
    }

    private void load() {
        // Posts an empty body with the Authorize header. Load turns the response into its Code
        // string, so onResponse receives "" when the body does not parse or lacks Code. That case
        // shows the empty view, and any other code shows the success view: a body of {"Code":"0"}
        // gives "0", which is non-empty, so the success view appears.
        String url = "https://m.shop.example/API/MicroShop/CustShopCouponCount";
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
                        stateLayout.showErrorView();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            stateLayout.showEmptyView();
                        } else {
                            stateLayout.showSuccessView();
                        }
                    }
                });
    }

    private void loads(boolean ShowQR, final String type, final String fenx_type) {
        // Builds the request body. For the QR button after the invite button, this gives
        // {"ShareType":"5","ShopType":"1","ShowQR":true}.
        JSONObject object = new JSONObject();
        try {
            object.put("ShareType", type);
            object.put("ShopType", ShopType);
            object.put("ShowQR", ShowQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = object.toString();
        String url = "https://m.shop.example/Api/WebSite/GetShareInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Loads() {
                    @Override
                    public void onError(Request request, Exception e) {
                        CustomToast.showToast(YaollllActivity.this, "分享失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only code "1" means Loads has just refreshed sharefx, so each use of
                        // sharefx stays inside this branch.
                        if ("1".equals(response)) {
                            if ("ewm".equals(fenx_type)) {
                                // The decoded image goes into the bitmap field, not a local
                                // variable, because the save path in permissionListener reads it
                                // after the permission result.
                                bitmap = base64ToBitmap(sharefx.getQRCode());

                                AlertDialog.Builder builder = new AlertDialog.Builder(YaollllActivity.this);
                                View view = LayoutInflater.from(YaollllActivity.this).inflate(R.layout.img, null);
                                view.findViewById(R.id.img_co).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // dialogs is assigned below before show(), so it is set by
                                        // the time this button can be tapped.
                                        dialogs.dismiss();
                                    }
                                });
                                ImageView share_img = view.findViewById(R.id.share_img);
                                view.findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Saving needs storage permission. AndPermission reports
                                        // the outcome to permissionListener under
                                        // REQUEST_CODE_PERMISSION_MULTI, and a rationale dialog is
                                        // shown when the library asks for one.
                                        AndPermission.with(YaollllActivity.this)
                                                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                                                .permission(Permission.STORAGE)
                                                .callback(permissionListener)
                                                .rationale(new RationaleListener() {
                                                    @Override
                                                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                                        AndPermission.rationaleDialog(YaollllActivity.this, rationale).show();
                                                    }
                                                })
                                                .start();
                                    }
                                });
                                share_img.setImageBitmap(bitmap);
                                builder.setView(view);
                                dialogs = builder.create();
                                // A ColorDrawable with no color is transparent, so only the
                                // inflated layout is visible around the QR image.
                                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable());
                                dialogs.show();
                            } else if ("fzdz".equals(fenx_type)) {
                                // "fzdz" copies the share URL.
                                copy_url(YaollllActivity.this, sharefx.getUrl());
                            } else {
                                // The other channel codes ("wx", "wxf", "qq", "qqf") pass the URL,
                                // the host-prefixed image URL, the title, the description and the
                                // code to share_fx.
                                share_fx(YaollllActivity.this, sharefx.getUrl(), "http://img.shop.example/" + sharefx.getImgUrl(), sharefx.getTitle(), sharefx.getDesc(), fenx_type);
                            }
                        } else {
                            CustomToast.showToast(YaollllActivity.this, "分享数据获取失败");
                        }
                    }

                });
    }

    /**
     * 授权回调
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 申请权限成功。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    // The file name is the last path segment, so a path ending in
                    // "/Pictures/a.jpg" gives "a.jpg", which becomes the gallery title.
                    String path = saveimg(bitmap);
                    String[] split = path.split("/");
                    String fileName = split[(split.length - 1)];
                    try {
                        MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), path, fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // After the gallery insert, the saved file path is also broadcast for a media
                    // scan, and the toast shows that path.
                    getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    CustomToast.showToast(YaollllActivity.this, "图片已存至:" + path);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 申请权限失败。
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    CustomToast.showToast(YaollllActivity.this, "权限获取失败");
                    break;
                }
            }
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(YaollllActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(YaollllActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * The library calls parseNetworkResponse first and passes its return value to onResponse, so
     * the anonymous subclass in load sees only the Code string.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String red = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(red);
                // Code is read before Data, so a body without Data still returns its code, and
                // only the data field stays unchanged.
                code = object.getString("Code");
                data = object.getString("Data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Same contract as Load, but it also fills sharefx with Gson for onResponse to use.
     */
    private abstract class Loads extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            final String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                // sharefx is replaced only on success, so a failed response never overwrites it
                // with a partial object.
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    sharefx = new Gson().fromJson(data, Sharefx.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

}
