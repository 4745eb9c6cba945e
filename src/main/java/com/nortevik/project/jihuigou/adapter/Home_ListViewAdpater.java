/*
 * Binds product rows in a ListView and runs the network actions those rows trigger. Each row shows
 * an image, name, a price with the earning part highlighted, stock and an out-of-stock overlay.
 * Its checkbox posts the product through add, and its share icon records the product and opens a
 * BottomMenu whose button clicks come back to this adapter's onClick, which calls load for the
 * chosen channel. Replies pass through the Load and Add callbacks, whose parse step stores server
 * data in fields that the matching onResponse then reads. A QR result is kept as a bitmap so the
 * storage-permission callback can save it to the gallery.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.nortevik.project.jihuigou.entiey.home.Shopobj;
import com.nortevik.project.jihuigou.home.Goods_detailsActivity;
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

public class Home_ListViewAdpater extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflate;
    private ArrayList<Shopobj> shopobjs;
    private Context context;
    /**
     * Filled by Load.parseNetworkResponse on a successful reply and read by load's onResponse to
     * build the share.
     */
    private Sharefx sharefx;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * share_type and ID are written only when a row's share icon is tapped and read later by
     * onClick, so they describe the most recently tapped row.
     */
    private String share_type;
    private BottomMenu menuWindow;
    private String ID;
    /**
     * Kept so the close button inside the QR dialog can dismiss it.
     */
    private AlertDialog dialogs;
    /**
     * num and Message are written by Add.parseNetworkResponse and read in add's onResponse to
     * build the toast text.
     */
    private String num;
    private String Message;
    /**
     * Holds the decoded QR code between showing the dialog and the permission callback that saves
     * it.
     */
    private Bitmap bitmap;//图片
    /**
     * Passed to the app-settings dialog shown when storage permission is permanently denied.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Tags the storage permission request so permissionListener can match its result.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;

    public Home_ListViewAdpater(Context context, ArrayList<Shopobj> shopobjs,ImageLoader imageLoader,DisplayImageOptions options) {
        this.context = context;
        this.imageLoader=imageLoader;
        this.options=options;

        this. shopobjs = shopobjs;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shopobjs.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.home_listview, null);

            viewHoder.imageView_list = (ImageView) convertView.findViewById(R.id.imageView_list);
            viewHoder.shop_xix = (TextView) convertView.findViewById(R.id.shop_xix);
            viewHoder.text_lir = (TextView) convertView.findViewById(R.id.text_lir);
            viewHoder.list_kuc = (TextView) convertView.findViewById(R.id.list_kuc);
            viewHoder.img_text = (TextView) convertView.findViewById(R.id.img_text);

            viewHoder.jiar_list = (CheckBox) convertView.findViewById(R.id.jiar_list);
            viewHoder.fx_ima = (ImageView) convertView.findViewById(R.id.fx_ima);
            viewHoder.img_block = (ImageView) convertView.findViewById(R.id.img_block);

            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        final Shopobj shopobj = shopobjs.get(position);
        // The image view's tag remembers the path last loaded into it, so rebinding a recycled row
        // to the same product skips a second load; a different path loads and then updates the
        // tag.
        if (!shopobjs.get(position).getImgPath().equals(viewHoder.imageView_list.getTag())) {
            imageLoader.displayImage("http://img.mall.example/" + shopobj.getImgPath(), viewHoder.imageView_list, options);
            viewHoder.imageView_list.setTag(shopobjs.get(position).getImgPath());
        }
        // The context given to the constructor must be an Activity, or this cast throws.
        WindowManager wm = ((Activity) context).getWindowManager();

        int w = wm.getDefaultDisplay().getWidth();
        // The image is made half the screen width tall, e.g. a 1080-pixel-wide display gives 540;
        // the same params object goes to img_block so the overlay covers exactly the image.
        int img_h=w/2;
        ViewGroup.LayoutParams para=viewHoder.imageView_list.getLayoutParams();
        para.height=img_h;;
        viewHoder.imageView_list.setLayoutParams(para);
        viewHoder.img_block.setLayoutParams(para);
        viewHoder.shop_xix.setText(shopobj.getProductName());
        // With price 10 and earning 2 the text is " 10 / 赚 ¥ 2" and the marker sits at index 6, so
        // the 10dip size covers indices 6 to 8 (marker, space, currency sign) and red runs from 6
        // to the end, taking in the earning value.
        String str=" "+shopobj.getPriceStr()+" / 赚 ¥ "+shopobj.getMakePriceStr();
        int index=str.indexOf("赚");
        SpannableString  spannableString=   getSizeSpanUseDip(context, str, index, index+3, 10, context.getResources().getColor(R.color.red));
        viewHoder.text_lir.setText(spannableString);
        viewHoder.list_kuc.setText("库存  " + shopobj.getWHNum());
        // isAdd is a string, so only the exact value "true" checks the box; anything else,
        // including null, unchecks it.
        if ("true".equals(shopobj.getIsAdd())) {
            viewHoder.jiar_list.setChecked(true);
        } else {
            viewHoder.jiar_list.setChecked(false);
        }
         // A final copy is needed because viewHoder is assigned in two branches and so cannot be
         // captured by the anonymous listener.
         final ViewHoder hoder=viewHoder;
        // Listeners are reassigned on every bind so a recycled row acts on the product it
        // currently shows, not the one it was created for.
        viewHoder.jiar_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself by the time this runs; add resets it
                // only when the server does not answer with code 1.
                Home_ListViewAdpater.this.add(shopobj, hoder.jiar_list);
            }
        });
        viewHoder.fx_ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" and the product ID go into fields because the menu's buttons report
                // back to this adapter's onClick, not to this listener.
                share_type = "2";
                menuWindow = new BottomMenu((Activity) context, Home_ListViewAdpater.this, share_type, shopobj.getMakePriceStr());
                menuWindow.show();
                ID = shopobj.getID();

            }
        });
        // A null or "0" stock shows the overlay and its label and makes the overlay open the
        // product details; any other value hides both, and since the overlay is then GONE a
        // listener left from an earlier bind cannot fire.
        if(shopobj.getWHNum()!=null&&!"0".equals(shopobj.getWHNum())){
            viewHoder.img_block.setVisibility(View.GONE);
            viewHoder.img_text.setVisibility(View.GONE);
        }else{
            viewHoder.img_block.setVisibility(View.VISIBLE);
            viewHoder.img_text.setVisibility(View.VISIBLE);
            viewHoder.img_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, Goods_detailsActivity.class);
                    intent.putExtra("id",shopobj.getID());
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                }
            });
        }

        return convertView;
    }
    /**
     * Sizes only start up to end, in dip through AbsoluteSizeSpan's second argument, but colors
     * from start to the end of the string, so text after end also takes the color.
     */
    public  SpannableString getSizeSpanUseDip(Context context, String str, int start, int end, int dipSize, int color)
    {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new AbsoluteSizeSpan(dipSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
    class ViewHoder {
        ImageView imageView_list, imageView_list_yy, fx_ima,img_block;
        TextView shop_xix, text_lir, list_kuc,img_text;
        CheckBox jiar_list;
    }

    @Override
    public void onClick(View v) {
        // Maps each BottomMenu button to a channel code for load; only Dp_e asks the server for a
        // QR code, and ids not listed are ignored.
        switch (v.getId()) {
            case R.id.WX_p:
                load(false, share_type, "wxf", ID);
                break;
            case R.id.WX_h:
                load(false, share_type, "wx", ID);
                break;
            case R.id.QQ_h:
                load(false, share_type, "qq", ID);
                break;
            case R.id.QQ_k:
                load(false, share_type, "qqf", ID);
                break;
            case R.id.Dp_e:
                load(true, share_type, "ewm", ID);
                break;
            case R.id.Dp_l:
                load(false, share_type, "fzdz", ID);
                break;
        }
    }
    /*上架商品*/
    private void add(final Shopobj shopobj, final CheckBox checkBox) {
        // Sends the product ID with Type "p"; the response later handed to onResponse is the Code
        // returned by Add.parseNetworkResponse, not the raw body.
        String url = "https://m.mall.example/API/MicroShop/OperShopPro";
        // The shared preferences are fetched lazily into BaseActivity's static field; an empty
        // user id is sent when none is stored.
        if(BaseActivity.share==null){
            BaseActivity.share=context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ID", shopobj.getID());
            jsonObject.put("Type", "p");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Add() {


                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        if ("1".equals(response)) {
                            // the server toggles the product; a rebound row reads the new state
                            shopobj.setIsAdd("true".equals(shopobj.getIsAdd()) ? "false" : "true");
                            // The toast combines the server Message with the Data value stored as
                            // num during parsing.
                            CustomToast.showToast(context, "\t\t\t" + Message + "\n已上架" + num + "个商品");
                        } else {
                            CustomToast.showToast(context, Message);
                            // On any other code, including the empty string from an unparsable
                            // body, the checkbox, which toggled on tap, is set back to the
                            // product's recorded state.
                            checkBox.setChecked("true".equals(shopobj.getIsAdd()));
                        }
                    }
                });
    }

    /**
     * 分享
     */
    private void load(final boolean ShowQR, String type, final String fenx_type, String id) {
        // ShowQR is true only for the ewm channel, the one that reads the QR code from sharefx.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ShareType", type);
            jsonObject.put("ProductId", id);
            jsonObject.put("ShowQR", ShowQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        String url = "https://m.mall.example/Api/WebSite/GetShareInfo";
        if(BaseActivity.share==null){
            BaseActivity.share=context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Load() {


                    @Override
                    public void onError(Request request, Exception e) {
                        CustomToast.showToast(context, "分享失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // "1" means Load.parseNetworkResponse also filled sharefx from the reply's
                        // Data.
                        if ("1".equals(response)) {

                            if ("ewm".equals(fenx_type)) {
                                // The QR code arrives as base64 and is kept in the bitmap field so
                                // a later save can reach it.
                                bitmap = BaseActivity.base64ToBitmap(sharefx.getQRCode());
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                View view = LayoutInflater.from(context).inflate(R.layout.img, null);
                                // dialogs is assigned before the dialog is shown, so it is set by
                                // the time this button can be clicked.
                                view.findViewById(R.id.img_co).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
dialogs.dismiss();
                                    }
                                });
                                ImageView share_img = (ImageView) view.findViewById(R.id.share_img);
                                View share_save = view.findViewById(R.id.share_save);
                                share_save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Saving needs storage permission; the outcome goes to
                                        // permissionListener under REQUEST_CODE_PERMISSION_MULTI.
                                        AndPermission.with(context)
                                                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                                                .permission(Permission.STORAGE)
                                                .callback(permissionListener)
                                                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框；这样避免用户勾选不再提示，导致以后无法申请权限。
                                                // 这里可以自定义对话框。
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
                                // An empty ColorDrawable makes the dialog window background
                                // transparent so only the inflated layout shows.
                                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable());
                                dialogs.show();
                            } else if ("fzdz".equals(fenx_type)) {
                                // fzdz copies the share URL; every other channel code goes to
                                // share_fx with the URL, full image address, title and
                                // description.
                                BaseActivity.copy_url(context, sharefx.getUrl());
                            } else {
                                BaseActivity.share_fx(context, sharefx.getUrl(), "http://img.mall.example/" + sharefx.getImgUrl(), sharefx.getTitle(), sharefx.getDesc(), fenx_type);

                            }

                        } else {
                            CustomToast.showToast(context, "分享数据获取失败");
                        }
                    }
                });
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    // Writes the kept QR bitmap to a file and names the gallery entry after the
                    // last path segment, e.g. a path ending in /dir/name.png gives title name.png.
                    String path=BaseActivity.saveimg(bitmap);

                    String   title="";
                    String [] path_list= path.split("/");
                    title=path_list[path_list.length-1];
                    try {
                        MediaStore.Images.Media.insertImage(context.getApplicationContext().getContentResolver(), path, title, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 最后通知图库更新
                    context.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

                    CustomToast.showToast(context,"图片已存至:"+path);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    CustomToast.showToast(context, "权限获取失败");
                    break;
                }
            }
            // When a permission is permanently denied a normal request no longer prompts, so the
            // app-settings dialog opens with REQUEST_CODE_SETTING.
            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                AndPermission.defaultSettingDialog((Activity) context, REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };


    /**
     * Turns the reply into its Code string for onResponse and, when Code is "1", stores the Data
     * object as sharefx; a body that is not JSON or lacks Code yields an empty string, which
     * onResponse treats as failure.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String Strresponse = response.body().string();
            String Code = "";
            try {
                JSONObject jsonObject = new JSONObject(Strresponse);
                Code = jsonObject.getString("Code");

                if ("1".equals(Code)) {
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
     * Like Load, returns only Code, but also stores Message for every reply that has one and the
     * Data value as num when Code is "1"; if Code cannot be read, Message keeps the value from the
     * previous reply.
     */
    private abstract class Add extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String Strresponse = response.body().string();
            String Code = "";
            try {
                JSONObject jsonObject = new JSONObject(Strresponse);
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
}
