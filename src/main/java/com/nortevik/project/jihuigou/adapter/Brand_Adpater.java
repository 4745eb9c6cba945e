/*
 * List adapter for brand rows: each row shows a banner and a small image, the brand name, the sale
 * count and a checkbox for whether the brand is added to the user's micro shop. Tapping the
 * checkbox posts an add request. Tapping the share icon opens a BottomMenu that calls back into
 * this adapter's onClick, which maps the pressed button to a channel code and requests share data.
 * Each request's parseNetworkResponse stores fields (Message, num, sharefx) that the matching
 * onResponse then reads. ID and share_type come from the share tap and must be set before a menu
 * button is pressed; bitmap is written by the QR branch before the save listener reads it.
 */
package com.nortevik.project.jihuigou.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.nortevik.project.jihuigou.entiey.Sharefx;
import com.nortevik.project.jihuigou.entiey.home.Brand;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BottomMenu;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Brand_Adpater extends BaseAdapter implements View.OnClickListener {
    /**
     * Shared between callbacks: ID and share_type hold the latest share tap, Message and num the
     * latest add response.
     */
    private String ID,share_type,Message,num;
    private Context context;
    private ArrayList<Brand> brands;
    private LayoutInflater inflate;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Filled by Load.parseNetworkResponse and read in the load onResponse.
     */
    private Sharefx sharefx;
    /**
     * QR image decoded for the dialog, then written to storage once permission is granted.
     */
    private Bitmap bitmap;
    private AlertDialog dialogs;
    private BottomMenu menuWindow;
    /**
     * context must be an Activity, because getView, the share menu and the settings dialog all
     * cast it.
     */
    public Brand_Adpater(Context context, ArrayList<Brand> brands, ImageLoader imageLoader, DisplayImageOptions options){
        this.context=context;
        this.imageLoader=imageLoader;
        this.options=options;
        this.brands=brands;
        inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        // Only a fresh row inflates the layout and looks up its views; recycled rows reuse the
        // ViewHoder stored as their tag.
        if (convertView==null){
            viewHoder=new ViewHoder();
            convertView=inflate.inflate(R.layout.brand_item,null);
            viewHoder.brand_img=(ImageView)convertView.findViewById(R.id.brand_img_ss);
            viewHoder.brand_img_t=(ImageView)convertView.findViewById(R.id.brand_img_t);
            viewHoder.brand_img_fx=(ImageView)convertView.findViewById(R.id.brand_img_fx);
            viewHoder.text_brand_name=(TextView)convertView.findViewById(R.id.text_brand_name);
            viewHoder.brand_neir=(TextView)convertView.findViewById(R.id.brand_neir);
            viewHoder.b_cb=(CheckBox)convertView.findViewById(R.id.b_cb);
            convertView.setTag(viewHoder);
        }else{
            viewHoder = (ViewHoder) convertView.getTag();
        }
        //设置品牌图片、名称、在售人数及是否已上架
        final Brand brand = brands.get(position);
        //定义图片高度
        WindowManager wm = ((Activity)context).getWindowManager();
        int w = wm.getDefaultDisplay().getWidth();
        // Banner height is 10/22 of the display width in integer math, e.g. width 1080 gives 10800
        // / 22 = 490 pixels.
        int img_h=w*10/22;
        ViewGroup.LayoutParams para=viewHoder.brand_img.getLayoutParams();
        para.height=img_h;
        viewHoder.brand_img.setLayoutParams(para);
        imageLoader.displayImage("http://img.shop.example/"+brand.getImgPath(), viewHoder.brand_img, options);
        imageLoader.displayImage("http://img.shop.example/"+brand.getSmallImg(), viewHoder.brand_img_t, options);
        viewHoder.text_brand_name.setText(brand.getBrandName());
        viewHoder.brand_neir.setText("在售人数"+brand.getSaleCount()+"人");
        // Any isAdd value other than the exact string "true", null included, shows the box
        // unchecked.
        if ("true".equals(brand.getIsAdd())){
            viewHoder.b_cb.setChecked(true);
        }else{
            viewHoder.b_cb.setChecked(false);
        }
        // Listeners are set on every bind, not just at inflation, so a recycled row acts on the
        // brand now at this position.
        viewHoder.b_cb.setOnClickListener(new View.OnClickListener() {
            //上架到微店
            @Override
            public void onClick(View v) {
                add(brand);
            }
        });
        //分享
        viewHoder.brand_img_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in fields because the menu button press arrives later in onClick, which
                // passes share_type and ID on to load as ShareType and BrandId.
                share_type="3";
                menuWindow = new BottomMenu((Activity) context,Brand_Adpater.this,share_type,"");
                menuWindow.show();//显示分享窗口
                ID=brand.getID();
            }
        });
        return convertView;
    }

    /**
     * Posts {"ID": brand ID, "Type": "b"} as JSON, with the saved app_user_id as the Authorize
     * header (an empty string when none is saved). The SharedPreferences handle on BaseActivity is
     * created here if it does not exist yet. Only a Code of "1" changes the brand and shows a
     * toast built from the server Message and the Data count; other codes and network errors
     * change nothing.
     */
    private void add(final Brand brand) {
        String url = "https://m.shop.example/API/MicroShop/OperShopPro";
        if (BaseActivity.share==null){
            BaseActivity.share = context.getSharedPreferences("preference", context.MODE_PRIVATE);
        }
        String app_user_id= BaseActivity.share.getString("app_user_id","");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("ID",brand.getID());
            jsonObject.put("Type","b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str=jsonObject.toString();
        OkHttpUtils.postString().url(url)
                .addHeader("Authorize",app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(str)
                .build()
                .execute(new Add() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            // the server toggles the brand; a rebound row reads the new state
                            brand.setIsAdd("true".equals(brand.getIsAdd()) ? "false" : "true");
                            CustomToast.showToast(context, "\t\t\t" + Message + "\n" + "已上架" + num + "个品牌");
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Handles clicks from the BottomMenu created in getView and maps each button to the
        // channel code that load uses to pick its branch. Only the Dp_e button asks the server for
        // a QR code; other view ids are ignored.
        switch (v.getId()) {
            case R.id.WX_h:
                load(false,share_type,"wx",ID);
                break;
            case R.id.Dp_l:
                load(false,share_type,"fzdz",ID);
                break;
            case R.id.Dp_e:
                load(true,share_type,"ewm",ID);
                break;
            case R.id.QQ_h:
                load(false,share_type,"qq",ID);
                break;
            case R.id.WX_p:
                load(false,share_type,"wxf",ID);
                break;
            case R.id.QQ_k:
                load(false,share_type,"qqf",ID);
                break;
        }
    }

    /**
     * Posts ShareType, BrandId and ShowQR to the share-info endpoint. On Code "1", fenx_type picks
     * the action: "ewm" shows the QR code in a dialog, "fzdz" copies the share URL, and any other
     * code goes to BaseActivity.share_fx with the URL, prefixed image URL, title, description and
     * channel code. Any other Code shows a failure toast, as does a network error.
     */
    private void load(boolean ShowQR,String type,final String fenx_type,String id) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("ShareType",type);
            jsonObject.put("BrandId",id);
            jsonObject.put("ShowQR",ShowQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str=jsonObject.toString();
        String url = "https://m.shop.example/Api/WebSite/GetShareInfo";
        if (BaseActivity.share==null){
            BaseActivity.share = context.getSharedPreferences("preference", context.MODE_PRIVATE);
        }
        String app_user_id= BaseActivity.share.getString("app_user_id","");
        OkHttpUtils.postString().url(url)
                .addHeader("Authorize",app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(str)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        CustomToast.showToast(context, "分享失败");
                    }
                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)){
                            if ("ewm".equals(fenx_type)) {
                                // Decodes the QR code from the sharefx set by
                                // Load.parseNetworkResponse and keeps the bitmap in the field so
                                // the save button's permission callback can write it.
                                bitmap = BaseActivity.base64ToBitmap(sharefx.getQRCode());
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                View view = LayoutInflater.from(context).inflate(R.layout.img,null);
                                view.findViewById(R.id.img_co).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // dialogs is assigned below before show(), so by the time
                                        // this button can be tapped it refers to this dialog.
                                        dialogs.dismiss();
                                    }
                                });
                                ImageView share_img=(ImageView)view.findViewById(R.id.share_img);
                                view.findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Saving needs storage permission; permissionListener does
                                        // the actual save, and a rationale dialog appears when the
                                        // library asks for one.
                                        AndPermission.with(context)
                                                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                                                .permission(Permission.STORAGE)
                                                .callback(permissionListener)
                                                .rationale(new RationaleListener() {
                                                    @Override
                                                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                                        AndPermission.rationaleDialog(context, rationale).show();
                                                    }
                                                })
                                                .start();
                                    }
                                });
                                share_img.setImageBitmap(bitmap);
                                builder.setView(view);
                                dialogs = builder.create();
                                // An empty ColorDrawable replaces the default window background,
                                // so only the inflated layout is visible.
                                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable());
                                dialogs.show();
                            }else if ("fzdz".equals(fenx_type)){
                                BaseActivity.copy_url(context,sharefx.getUrl());
                            } else {
                                BaseActivity.share_fx(context, sharefx.getUrl(), "http://img.shop.example/" + sharefx.getImgUrl(), sharefx.getTitle(), sharefx.getDesc(), fenx_type);
                            }
                        } else {
                            CustomToast.showToast(context,"分享数据获取失败");
                        }
                    }
                });
    }

    /**
     * Parses the add response: Code is returned and becomes the onResponse argument, Message is
     * stored for the toast, and num is read from Data only when Code is "1". A body that is not
     * JSON or lacks Code returns the empty string, so onResponse shows nothing. If Code was read
     * before a later key failed, that Code is still returned.
     */
    private abstract class Add extends Callback<String>{

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String Code = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                Code = jsonObject.getString("Code");
                Message = jsonObject.getString("Message");
                if ("1".equals(Code)) {
                    num = jsonObject.getString("Data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }
    /**
     * Same pattern for share info: on Code "1" the Data string is parsed with Gson into the shared
     * sharefx field, which onResponse then reads.
     */
    private abstract class Load extends Callback<String>{

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String Code = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                Code = jsonObject.getString("Code");
                if ("1".equals(Code)){
                    String Data = jsonObject.getString("Data");
                    sharefx = new Gson().fromJson(Data, Sharefx.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }


    /**
     * Per-row cache of the looked-up views, kept as the row's tag.
     */
    class ViewHoder{
        ImageView brand_img;
        ImageView brand_img_t;
        ImageView brand_img_fx;
        TextView text_brand_name;
        TextView brand_neir;
        CheckBox b_cb;
    }

    /**
     * 请求存储权限码
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    /**
     * 设置权限
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Listener回调。
     */
    private PermissionListener permissionListener = new PermissionListener() {
        // Once storage permission is granted for request 101, the bitmap is saved through
        // BaseActivity.saveimg and the last path segment becomes the gallery title, e.g. a path
        // ending in /pics/qr.png gives qr.png. A FileNotFoundException from the MediaStore insert
        // is only printed, and the scan broadcast and toast still run.
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    String path = BaseActivity.saveimg(bitmap);
                    String[] name=path.split("/");
                    String image_name=name[name.length-1];
                    try {
                        MediaStore.Images.Media.insertImage(context.getApplicationContext().getContentResolver(), path, image_name, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 最后通知图库更新
                    context.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +  path)));
                    CustomToast.showToast(context,"图片已存至:"+path);
                    break;
                }
                default:
                    break;
            }
        }

        // Shows a failure toast for the storage request. If any denied permission was refused with
        // do-not-ask-again, it then opens the library's settings dialog under request code 300,
        // which again needs context to be an Activity.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    CustomToast.showToast(context,"权限获取失败");
                    break;
                }
                default:
                    break;
            }
            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                AndPermission.defaultSettingDialog((Activity) context, REQUEST_CODE_SETTING).show();
            }
        }
    };
}
