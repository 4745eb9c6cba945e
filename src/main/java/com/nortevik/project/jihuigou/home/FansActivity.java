/*
 * Shows two paged lists for the user: fans from GetMyCustomer and visitors from GetVisitor,
 * switched by a radio pair, plus share actions whose data comes from GetShareInfo. Each request
 * uses an abstract Callback subclass whose parseNetworkResponse stores the decoded data in a field
 * (fans, fanKes or sharefx) and returns only the reply's Code, which onResponse checks before
 * reading that field. Each list keeps its own page counter, bumped by its RefreshLayout's pull-up
 * listener, and appends each page to an accumulating list that page 1 clears. The fan list drives
 * the StateLayout's loading, empty, error and success views, while a visitor failure only rolls
 * back its page counter.
 */
package com.nortevik.project.jihuigou.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.FanKe_Adpater;
import com.nortevik.project.jihuigou.adapter.Fans_Adpater;
import com.nortevik.project.jihuigou.entiey.Sharefx;
import com.nortevik.project.jihuigou.entiey.fins.Fan;
import com.nortevik.project.jihuigou.entiey.fins.Fans_e;
import com.nortevik.project.jihuigou.entiey.home.FanKe;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BottomMenu;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.RefreshLayout;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imager_fans;
    private FanKe_Adpater fanKe_adpater;
    private Fans_Adpater fans_adpater;
    private ListView listview_fans;
    private ListView listview_fans_fk;
    private RefreshLayout swipeLayou_top;
    private RadioGroup lina_fans;
    private RadioButton fank_id;
    private RadioButton fans_id;
    private View s_view;
    private View k_view;
    private RefreshLayout swipeLayou_top_k;
    /**
     * Page counter for the visitor list: raised by the pull-up listener before load_k and lowered
     * again on failure, never below 1.
     */
    private int PageIndex_k = 1;
    private int PageSize_k = 20;
    /**
     * Holds only the latest visitor page, written by Load_k; fanKes_load accumulates all pages and
     * is the list the adapter shows.
     */
    private ArrayList<FanKe> fanKes = new ArrayList<>();
    private ArrayList<FanKe> fanKes_load = new ArrayList<>();
    /**
     * Fan-list page counter, with 8 rows per page against 20 for visitors.
     */
    private int PageIndex = 1;
    private int PageSize = 8;
    private String type = "";
    /**
     * Latest fan page decoded by Load; fen accumulates its lists across pages as the adapter's
     * data.
     */
    private Fans_e fans;
    private ArrayList<Fan> fen = new ArrayList<>();
    private Sharefx sharefx;
    private StateLayout stateLayout;
    private BottomMenu menuWindow;
    /**
     * QR bitmap decoded in loads, kept so the permission callback can save it after storage access
     * is granted.
     */
    private Bitmap bitmap;
    private AlertDialog dialogs;
    /**
     * Set to "1" by both invite triggers and reused by the share-button cases as the request's
     * ShareType.
     */
    private String share_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview must come first: it sets the content view and finds the refresh layouts and
        // list views that both loaders' callbacks use.
        initview();
        load();
        // Both lists load at once; only the fan list's result switches the StateLayout to its
        // success view.
        load_k();
    }


    /**
     * Inflates the page layout that StateLayout shows on success and wires the header, with the
     * invite text and the back arrow both routing clicks to onClick.
     */
    public View getsuccessView() {
        View successView = View.inflate(this, R.layout.activity_fans, null);
        View fans_top = successView.findViewById(R.id.fans_tiop);
        ((TextView) fans_top.findViewById(R.id.top_text)).setText("我的粉丝");
        TextView yaoqing = (TextView) fans_top.findViewById(R.id.yaoqing);
        yaoqing.setText("邀请粉丝进店购物");
        yaoqing.setOnClickListener(this);
        yaoqing.setVisibility(View.VISIBLE);
        ImageView top_black = (ImageView) fans_top.findViewById(R.id.top_black);
        top_black.setOnClickListener(this);
        return successView;
    }

    /**
     * Wraps the StateLayout in a vertical LinearLayout set as content, so later findViewById calls
     * reach the bound success view. It starts in the loading state, and a reload retries only the
     * fan list.
     */
    private void init_liad() {
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        stateLayout = new StateLayout(this);
        lin.addView(stateLayout);
        stateLayout.bindSuccessView(getsuccessView());
        setContentView(lin);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                load();
            }
        });
        stateLayout.showLoadingView();
    }

    private void initview() {
        imageLoader = getImageLoader();
        options = getOptions();
        // Has to precede the findViewById calls below, which would find nothing while no content
        // view is set.
        init_liad();
        lina_fans = (RadioGroup) findViewById(R.id.lina_fans);
        fank_id = (RadioButton) findViewById(R.id.fank);
        fank_id.setOnClickListener(this);
        fans_id = (RadioButton) findViewById(R.id.fans);
        fans_id.setOnClickListener(this);
        // The fans tab starts checked, matching the fan list that load shows on success.
        lina_fans.check(fans_id.getId());
        s_view = findViewById(R.id.s_view);
        k_view = findViewById(R.id.k_view);
        //下拉刷新
        swipeLayou_top = (RefreshLayout) findViewById(R.id.swipeLayout_fans);
        swipeLayou_top.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        // The pull-down gesture is off; new pages come only through the OnLoadListener below.
        swipeLayou_top.setEnabled(false);
        swipeLayou_top.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeLayou_top.setProgressBackgroundColorSchemeColor(Color.WHITE); // 设定下拉圆圈的背景

        swipeLayou_top.setSize(SwipeRefreshLayout.DEFAULT);    //设置圆圈的大小
        swipeLayou_top.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advanced before load so the request asks for the next page, e.g. page 2 after
                // the first 8 rows.
                PageIndex++;
                load();
            }
        });
        //下拉刷新
        swipeLayou_top_k = (RefreshLayout) findViewById(R.id.swipeLayout_fans_fk);
        swipeLayou_top_k.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        swipeLayou_top_k.setEnabled(false);
        swipeLayou_top_k.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeLayou_top_k.setProgressBackgroundColorSchemeColor(Color.WHITE); // 设定下拉圆圈的背景
        swipeLayou_top_k.setSize(SwipeRefreshLayout.DEFAULT);    //设置圆圈的大小
        swipeLayou_top_k.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                PageIndex_k++;
                load_k();
            }
        });
        imager_fans = (ImageView) findViewById(R.id.imager_fans);
        imager_fans.setOnClickListener(this);
        WindowManager wm = this.getWindowManager();
        int w = wm.getDefaultDisplay().getWidth();
        // The banner height is a third of the screen width, e.g. 360 px on a display 1080 px wide.
        int img_h = w / 3;
        ViewGroup.LayoutParams para;
        para = imager_fans.getLayoutParams();
        para.height = img_h;
        imager_fans.setLayoutParams(para);
        imager_fans.setOnClickListener(this);
        listview_fans = (ListView) findViewById(R.id.listview_fans);
        listview_fans_fk = (ListView) findViewById(R.id.listview_fans_fk);
    }

    /**
     * Posts PageSize, PageIndex (sent as a string) and ObjType "1". Load_k puts the page's
     * visitors in fanKes, and onResponse appends them to fanKes_load.
     */
    private void load_k() {
        JSONObject object = new JSONObject();
        try {
            object.put("PageSize", PageSize_k);
            object.put("PageIndex", "" + PageIndex_k);
            object.put("ObjType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String url = "https://m.shop.example/API/WebSite/GetVisitor";
        OkHttpUtils.postString().url(url).
                addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build().execute(new Load_k() {
            @Override
            public void onError(Request request, Exception e) {
                // the page did not come: the next pull-up asks for it again
                if (PageIndex_k > 1) {
                    PageIndex_k--;
                }
                // For example, a failed request for page 3 sets the counter back to 2, so the next
                // pull-up's increment asks for 3 again; loading is cleared either way.
                swipeLayou_top_k.setLoading(false);
            }

            @Override
            public void onResponse(String response) {
                //此处可以得到服务器返回的内容
                if (!"1".equals(response)) {
                    // Any Code other than "1" goes through the same rollback as a network error.
                    onError(null, null);
                    return;
                }
                // A page shorter than PageSize_k is treated as the end of the list. With 20 per
                // page, 0 rows on page 1 takes load_nulls and 7 rows on page 2 takes load_null;
                // both end with loading set to true. A full page of 20 takes loads and ends with
                // loading false.
                if (fanKes.size() < PageSize_k) {
                    if (fanKes.size() == 0 && PageIndex_k == 1) {
                        swipeLayou_top_k.load_nulls();
                    } else {
                        swipeLayou_top_k.load_null();
                    }
                    swipeLayou_top_k.setLoading(false);
                    swipeLayou_top_k.setLoading(true);
                } else {
                    swipeLayou_top_k.loads();
                    swipeLayou_top_k.setLoading(false);
                }
                // Page 1 replaces what was shown; later pages append.
                if (PageIndex_k == 1) {
                    fanKes_load.clear();
                }
                fanKes_load.addAll(fanKes);
                // The adapter is created once over fanKes_load and is afterwards only notified, so
                // clearing and appending that same list is what updates the view.
                if (fanKe_adpater != null) {
                    fanKe_adpater.notifyDataSetChanged();
                } else {
                    fanKe_adpater = new FanKe_Adpater(FansActivity.this, imageLoader, options, fanKes_load);
                    listview_fans_fk.setAdapter(fanKe_adpater);
                }
                swipeLayou_top_k.setRefreshing(false);
            }
        });
    }

    /**
     * Follows the same paging scheme as load_k for the fan list with 8 rows per page, but its
     * outcome drives the StateLayout instead of rolling back the page.
     */
    private void load() {
        JSONObject object = new JSONObject();
        try {
            object.put("PageSize", PageSize);
            object.put("PageIndex", "" + PageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String url = "https://m.shop.example/API/MicroShop/GetMyCustomer";
        OkHttpUtils.postString().url(url).
                addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {
                stateLayout.showErrorView();
            }

            @Override
            public void onResponse(String response) {
                //此处可以得到服务器返回的内容
                if (TextUtils.isEmpty(response)) {
                    stateLayout.showEmptyView();
                } else if (!"1".equals(response)) {
                    stateLayout.showErrorView();
                } else {
                    // fans was filled by Load for this same reply; the end-of-list rule is the
                    // same as for visitors, measured against a PageSize of 8.
                    if (fans.getList().size() < PageSize) {
                        if (fans.getList().size() == 0 && PageIndex == 1) {
                            swipeLayou_top.load_nulls();
                        } else {
                            swipeLayou_top.load_null();
                        }
                        swipeLayou_top.setLoading(false);
                        swipeLayou_top.setLoading(true);
                    } else {
                        swipeLayou_top.loads();
                        swipeLayou_top.setLoading(false);
                    }
                    if (PageIndex == 1) {
                        fen.clear();
                    }
                    fen.addAll(fans.getList());
                    if (fans_adpater != null) {
                        fans_adpater.notifyDataSetChanged();
                    } else {
                        fans_adpater = new Fans_Adpater(FansActivity.this, imageLoader, options, fen);
                        listview_fans.setAdapter(fans_adpater);
                    }
                    swipeLayou_top.setRefreshing(false);
                    // Hides the visitor list so the fan list, the default tab, is the one visible.
                    swipeLayou_top_k.setVisibility(View.GONE);
                    stateLayout.showSuccessView();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    /**
     * Both invite triggers open a BottomMenu with share type "1". The share-button cases then call
     * loads with a channel tag, and only the QR case asks the server for a QR image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.yaoqing:
                share_type = "1";
                menuWindow = new BottomMenu(this, this, share_type, "");
                menuWindow.show();
                break;
            case R.id.imager_fans:
                share_type = "1";
                menuWindow = new BottomMenu(this, this, share_type, "");
                menuWindow.show();
                break;
            case R.id.WX_p:
                loads(false, share_type, "wxf");
                break;
            case R.id.WX_h:
                loads(false, share_type, "wx");
                break;
            case R.id.QQ_k:
                loads(false, share_type, "qqf");
                break;
            case R.id.QQ_h:
                loads(false, share_type, "qq");
                break;
            case R.id.Dp_l:
                loads(false, share_type, "fzdz");
                break;
            case R.id.Dp_e:
                loads(true, share_type, "ewm");
                break;
            // Switching tabs only swaps which refresh layout is visible and which underline is
            // red; no request is made.
            case R.id.fank:
                swipeLayou_top.setVisibility(View.GONE);
                swipeLayou_top_k.setVisibility(View.VISIBLE);
                s_view.setBackgroundColor(getResources().getColor(R.color.view_color));
                k_view.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case R.id.fans:
                swipeLayou_top_k.setVisibility(View.GONE);
                swipeLayou_top.setVisibility(View.VISIBLE);
                s_view.setBackgroundColor(getResources().getColor(R.color.red));
                k_view.setBackgroundColor(getResources().getColor(R.color.view_color));
                break;
        }
    }

    /**
     * Requests share data for the given ShareType; Loads stores it in sharefx. The channel tag
     * picks the action: "ewm" shows the QR dialog, "fzdz" copies the link, and any other tag goes
     * to share_fx with the image path prefixed by the image host.
     */
    private void loads(boolean ShowQR, String type, final String fenx_type) {
        JSONObject object = new JSONObject();
        try {
            object.put("ShareType", type);
            object.put("ShowQR", ShowQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String url = "https://m.shop.example/Api/WebSite/GetShareInfo";
        OkHttpUtils.postString().url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build().execute(new Loads() {
            @Override
            public void onError(Request request, Exception e) {
                CustomToast.showToast(FansActivity.this, "分享失败");
            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)) {
                    if ("ewm".equals(fenx_type)) {
                        // The QR code arrives as a base64 string; the decoded bitmap goes into the
                        // field so the save button's permission callback can reach it later.
                        bitmap = BaseActivity.base64ToBitmap(sharefx.getQRCode());
                        AlertDialog.Builder builder = new AlertDialog.Builder(FansActivity.this);
                        View view = LayoutInflater.from(FansActivity.this)
                                .inflate(R.layout.img, null);
                        view.findViewById(R.id.img_co).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dialogs is assigned below before show, so it is set by the time
                                // this button can be tapped.
                                dialogs.dismiss();
                            }
                        });
                        ImageView share_img = (ImageView) view.findViewById(R.id.share_img);
                        view.findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saving waits for storage permission: a grant lets
                                // permissionListener.onSucceed write the bitmap, and a refusal
                                // goes to onFailed.
                                AndPermission.with(FansActivity.this)
                                        .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                                        .permission(Permission.STORAGE)
                                        .callback(permissionListener)
                                        .rationale(new RationaleListener() {
                                            @Override
                                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                                AndPermission.rationaleDialog(FansActivity.this, rationale).show();
                                            }
                                        }).start();
                            }
                        });
                        share_img.setImageBitmap(bitmap);
                        builder.setView(view);
                        dialogs = builder.create();
                        // A plain ColorDrawable replaces the dialog window's default background.
                        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable());
                        dialogs.show();
                    } else if ("fzdz".equals(fenx_type)) {
                        copy_url(FansActivity.this, sharefx.getUrl());
                    } else {
                        share_fx(FansActivity.this, sharefx.getUrl(), "http://img.shop.example/" + sharefx.getImgUrl(), sharefx.getTitle(), sharefx.getDesc(), fenx_type);
                    }
                } else {
                    CustomToast.showToast(FansActivity.this, "分享数据获取失败");
                }
            }
        });
    }

    /**
     * Request code for the settings dialog shown when a permission was denied with "don't ask
     * again".
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * 多个权限申请的请求码。
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;

    /**
     * Both callbacks switch on requestCode, so only results for REQUEST_CODE_PERMISSION_MULTI act.
     * A grant saves the QR bitmap, and a denial shows a toast.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    String path = BaseActivity.saveimg(bitmap);
                    String[] split = path.split("/");
                    // The file name is the last path segment, e.g. ".../share/qr.jpg" gives
                    // "qr.jpg", which is used as the gallery entry's title.
                    String fileName = split[split.length - 1];
                    try {
                        // Copies the saved file into the media store; the scan broadcast that
                        // follows asks the scanner to index the saved path as well.
                        MediaStore.Images.Media.insertImage(
                                getApplicationContext().getContentResolver(),
                                path, fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 最后通知图库更新
                    getApplicationContext().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + path)));
                    CustomToast.showToast(FansActivity.this, "图片已存至:" + path);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    CustomToast.showToast(FansActivity.this, "权限获取失败");
                    break;
                }
            }
            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(FansActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(FansActivity.this, REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };
    /**
     * Reads Code and then Data into fans without checking Code; if Code is missing, the method
     * returns "" and onResponse shows the empty view.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            JSONObject object;
            try {
                object = new JSONObject(res);
                code = object.getString("Code");
                String data = object.getString("Data");
                fans = new Gson().fromJson(data, Fans_e.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;

        }
    }

    /**
     * Unwraps two levels, Data and then its List, into fanKes only when Code is "1". Otherwise
     * fanKes keeps the previous page, which onResponse never reads because it rolls back first.
     */
    public abstract class Load_k extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            JSONObject object;
            try {
                object = new JSONObject(res);
                code = object.getString("Code");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    JSONObject object_k = new JSONObject(data);
                    String list = object_k.getString("List");
                    Type type = new TypeToken<ArrayList<FanKe>>() {
                    }.getType();
                    fanKes = new Gson().fromJson(list, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;

        }
    }

    /**
     * Fills sharefx only when Code is "1", the same value onResponse checks before using it.
     */
    private abstract class Loads extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            JSONObject object;
            try {
                object = new JSONObject(res);
                code = object.getString("Code");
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
