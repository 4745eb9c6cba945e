/*
 * Shows a list of Shopobj products as rows with an image, a name, a price with a highlighted
 * earnings part, stock, an add-to-shop checkbox and a share icon. Tapping the checkbox posts the
 * product ID to the shop operation endpoint; Add parses the reply into the Message and num fields,
 * which onResponse then reads to flip the product's IsAdd flag or restore the checkbox. Tapping
 * share stores the product ID and opens a BottomMenu with this adapter as its click listener, so
 * onClick maps the chosen button to a channel code and calls load. load fetches share data into
 * the shared sharefx field, then shows a QR dialog, copies the link or hands off to
 * BaseActivity.share_fx. Saving the QR image goes through a storage permission request whose
 * listener writes the bitmap kept in the bitmap field.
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

/**
 * Implements View.OnClickListener so the adapter itself can be passed to BottomMenu and receive
 * the share-button clicks in onClick.
 */
public class Home_ListViewTopAdpater extends BaseAdapter  implements View.OnClickListener {
    private Context context;
    private LayoutInflater  inflate;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ArrayList<Shopobj> shopobjs;
    /**
     * A new menu is built on every share tap; the previous one is simply replaced.
     */
    private BottomMenu menuWindow; //自定义弹出框类
    private Sharefx sharefx;
    /**
     * Set to "2" on each share tap and sent as ShareType by load.
     */
    private  String share_type; //分享类型
    /**
     * num and Message are written by Add.parseNetworkResponse before onResponse reads them. ID
     * holds the product from the most recent share tap, so a share always targets the last product
     * whose icon was tapped.
     */
    private String num,Message,ID; //上架商品数量 提示信息  商品id
    /**
     * Passed to AndPermission and matched in both permissionListener callbacks; a callback with
     * any other code does nothing in the switch.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    /**
     * Request code for the app-settings dialog shown when storage permission was permanently
     * denied.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Kept as a field so the dialog's own close button can dismiss it.
     */
    private android.app.AlertDialog dialogs;
    /**
     * Decoded QR image; permissionListener saves this field, so it must be set before the save
     * button can lead there.
     */
    private  Bitmap bitmap;


    public Home_ListViewTopAdpater(Context context, ArrayList<Shopobj> shopobjs,
                                ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.imageLoader=imageLoader;
        this.options = options;
        this.shopobjs=shopobjs;
        inflate= LayoutInflater.from(context);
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
        if(convertView==null){
            viewHoder=new ViewHoder();
            convertView=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_listview_top, null);
            viewHoder. imageView_list=(ImageView)convertView.findViewById(R.id.imageView_list_top);
            viewHoder.shop_xix=(TextView)convertView.findViewById(R.id.shop_xix_top);
            viewHoder. text_lir=(TextView)convertView.findViewById(R.id.text_lir_top);
            viewHoder. list_kuc=(TextView)convertView.findViewById(R.id.list_kuc_top);
            viewHoder. jiar_list=(CheckBox) convertView.findViewById(R.id.jiar_list_top);
            viewHoder. fx_ima=(ImageView)convertView.findViewById(R.id.fx_ima_top);
            viewHoder.  img_block=(ImageView)convertView.findViewById(R.id.img_block);
            viewHoder.  img_text=(TextView)convertView.findViewById(R.id.img_text);
            convertView.setTag(viewHoder);
        }else {

            viewHoder=(ViewHoder)convertView.getTag();
        }
        // hoder is a final copy so the anonymous checkbox listener can capture the holder of this
        // binding.
        final  Shopobj shopobj=shopobjs.get(position);
        final  ViewHoder  hoder=viewHoder;
        imageLoader.displayImage("http://img.mall.example/"+shopobj.getSmallImg()+"", viewHoder.imageView_list, options);
        // 120dp is converted to pixels, and the same LayoutParams object is given to the image and
        // the img_block overlay so the overlay covers the image exactly.
        int img_h = BaseActivity.dip2px(context, 120);
        ViewGroup.LayoutParams para= viewHoder.imageView_list.getLayoutParams();
        para.height=img_h;
        para.width=img_h;
        viewHoder.imageView_list.setLayoutParams(para);
        viewHoder. img_block.setLayoutParams(para);
        viewHoder.shop_xix.setText(shopobj.getProductName());
        // Example: price "10.00" and earnings "3.00" give " 10.00 / 赚 ¥ 3.00"; "赚" is at index 9,
        // so the 10dp size applies to indexes 9 to 12 ("赚 ¥") and red colours everything from
        // index 9 to the end.
        String str=" "+shopobj.getPriceStr()+" / 赚 ¥ "+shopobj.getMakePriceStr();
        int indexs=str.indexOf("赚");
        SpannableString ss=getSizeSpanUseDip(context,str,indexs,indexs+3,10, context.getResources().getColor(R.color.red));
        viewHoder.text_lir.setText(ss);
        viewHoder.list_kuc.setText("库存  "+shopobj.getWHNum());
        // Only the exact string "true" checks the box; null or any other value leaves it
        // unchecked.
        if("true".equals(shopobj.getIsAdd())){
            viewHoder.jiar_list.setChecked(true);
        }else {
            viewHoder.jiar_list.setChecked(false);
        }
        // The checkbox has already toggled itself when this runs; add keeps that state on success
        // and restores it from IsAdd on failure.
        viewHoder.jiar_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  add(shopobj,hoder.jiar_list);
            }
        });
        viewHoder.fx_ima.setOnClickListener(new View.OnClickListener() { //分享
            @Override
            public void onClick(View v) {
                share_type="2"; //固定的
                menuWindow = new   BottomMenu((Activity) context, Home_ListViewTopAdpater.this,share_type,shopobj.getMakePriceStr());
                menuWindow.show();//显示对话框
                // ID is set after the menu is shown, but the menu's buttons can only be tapped
                // later, so onClick still sees this product.
                ID=shopobj.getID();

            }
        });
        // A null stock is treated like "0": the overlay and its text are shown and tapping the
        // overlay opens the product detail page.
        if(shopobj.getWHNum()!=null&&!"0".equals(shopobj.getWHNum())){ //库存不为0时隐藏
            viewHoder.  img_block.setVisibility(View.GONE);
            viewHoder.  img_text.setVisibility(View.GONE);
        }else { //显示
            viewHoder.  img_block.setVisibility(View.VISIBLE);
            viewHoder.  img_text.setVisibility(View.VISIBLE);
            viewHoder.  img_block.setOnClickListener(new View.OnClickListener() {
                @Override
                 public void onClick(View v) {
                    Intent intent=new Intent(context, Goods_detailsActivity.class);
                    intent.putExtra("id",shopobj.getID());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                }
            });
        }
        return convertView;
    }
    /** 字符中某段文字使用dip作为单位设置字号*/
    public SpannableString getSizeSpanUseDip(Context context,String str,int start,int end,int dipSize,int color){
        // The size span covers [start, end) while the colour span runs from start to the end of
        // the string. In getView the "赚" marker is always in the built string, so start is never
        // -1 there.
        SpannableString ss = new SpannableString(str);
        // true means dipSize is read as dip rather than pixels.
        AbsoluteSizeSpan ass=new AbsoluteSizeSpan(dipSize,true);//第二个参数boolean
        ss.setSpan(ass,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color),start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  ss;
    }
    /**
     * Caches the row's views in the convertView tag so recycled rows skip findViewById.
     */
    class ViewHoder {
        ImageView imageView_list,fx_ima,img_block;
        TextView shop_xix,text_lir,list_kuc,img_text;
        CheckBox jiar_list;


    }
    @Override
    public void onClick(View v) {
        // Each button sends its own channel code; only the QR button asks the server for a QR
        // image. Any other view id is ignored.
        switch (v.getId()){
            case R.id.WX_h: //微信好友
                load(false,share_type,"wx",ID);
                break;
            case R.id.WX_p:  //微信朋友圈
                load(false,share_type,"wxf",ID);
                break;
            case R.id.QQ_h:  //qq
                load(false,share_type,"qq",ID);
                break;
            case R.id.QQ_k:  //qq空间
                load(false,share_type,"qqf",ID);
                break;
            case R.id.Dp_l:  //复制地址链接
                load(false,share_type,"fzdz",ID);
                break;
            case R.id.Dp_e:  //生成二维码
                load(true,share_type,"ewm",ID);
                break;
        }
    }

    //添加到店铺
    private void add( final  Shopobj shopobj, final  CheckBox checkBox){
        // Same endpoint and body shape as the removal request in List_DpAdpater; the reply toggles
        // the shelf state on the server.
        String url="https://m.mall.example/API/MicroShop/OperShopPro";
        // Loads the shared preferences here if BaseActivity has not yet done so; the user id then
        // becomes the Authorize header, or "" if none is stored.
        if(BaseActivity.share==null){
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id=BaseActivity.share.getString("app_user_id","");
        JSONObject object=new JSONObject();
        try {
            object.put("ID",shopobj.getID());
            object.put("Type","p");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json=object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize",app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Add(){
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // response is the Code string returned by Add.parseNetworkResponse. On "1"
                        // the local flag is flipped to match the server and the checkbox keeps its
                        // clicked state; otherwise the checkbox is reset from the unchanged flag.
                        if("1".equals(response)){
                            shopobj.setIsAdd("true".equals(shopobj.getIsAdd())?"false":"true"); //服务端切换了上架状态
                            CustomToast.showToast(context,"\t\t\t"+Message+"\n已上架"+num+"个商品");
                        }else {
                            CustomToast.showToast(context,Message);
                            checkBox.setChecked("true".equals(shopobj.getIsAdd()));
                        }
                    }
                });

    }
    /**
     * Reads the body as JSON and returns its Code. It stores Message on every parse and num only
     * when Code is "1". If the body is not JSON or has no Code, it returns "" and onResponse
     * treats that as failure.
     */
    private  abstract class  Add extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();
            String code="";
            try {
                JSONObject object=new JSONObject(res);
                code=object.getString("Code");
                Message=object.getString("Message");
                if("1".equals(code)){
                    num=object.getString("Data"); //放着上架的个数
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
    /**
     * Posts ShareType, ProductId and ShowQR; the Load callback fills sharefx before onResponse
     * branches on the channel code in fenx_type.
     */
    private void load(final  boolean ShowQR, String type, final  String fenx_type, String id){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("ShareType",type);
            jsonObject.put("ProductId",id);
            jsonObject.put("ShowQR",ShowQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json=jsonObject.toString();
        String url="https://m.mall.example/Api/WebSite/GetShareInfo";
        if(BaseActivity.share==null){
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String  app_user_id=BaseActivity.share.getString("app_user_id","");

        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize",app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Load(){
                    @Override
                    public void onError(Request request, Exception e) {
                        CustomToast.showToast(context,"分享失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // "1" means Load has just refreshed sharefx; any other code leaves sharefx
                        // unchanged and only shows a toast.
                        if("1".equals(response)){
                            if("ewm".equals(fenx_type)) {
                                // The QR image arrives as a Base64 string and is decoded into the
                                // bitmap field for both display and later saving.
                                bitmap=BaseActivity.base64ToBitmap(sharefx.getQRCode());
                                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                                LayoutInflater inflater = LayoutInflater.from(context);
                                View dialogView = inflater.inflate(R.layout.img,
                                        null);
                                dialogView.findViewById(R.id.img_co).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogs.dismiss();
                                    }
                                });
                                ImageView share_img = (ImageView) dialogView.findViewById(R.id.share_img);
                                // Saving does not happen here; it asks for storage permission, and
                                // the file is written in permissionListener.onSucceed.
                                dialogView.findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AndPermission.with(context)
                                                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                                                .permission(Permission.STORAGE)
                                                .callback(permissionListener)
                                                .rationale(new RationaleListener() {

                                                    @Override
                                                    public void showRequestPermissionRationale(int i, Rationale rationale) {
                                                        AndPermission.rationaleDialog(context, rationale).show();
                                                    }
                                                })
                                                .start();
                                    }
                                });
                                share_img.setImageBitmap(bitmap);
                                adb.setView(dialogView);
                                dialogs = adb.create();
                                // A no-argument ColorDrawable is transparent, so only the inflated
                                // layout is visible around the image.
                                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable());
                                dialogs.show();
                            }else if("fzdz".equals(fenx_type)){
                                BaseActivity.copy_url(context,sharefx.getUrl());
                            }else {
                                // Channels wx, wxf, qq and qqf share one path; the image path from
                                // the server is prefixed with the image host.
                                BaseActivity.share_fx(context,sharefx.getUrl(),"http://img.mall.example/"+sharefx.getImgUrl(),sharefx.getTitle(),sharefx.getDesc(),fenx_type);

                            }
                        }else {
                            CustomToast.showToast(context,"分享数据获取失败");
                        }
                    }
                });
    }

    /**
     * Parses Data into a new Sharefx with Gson only when Code is "1"; otherwise sharefx keeps its
     * previous value. It returns Code, or "" if the body is not valid JSON.
     */
    private  abstract  class  Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();
            String code="";
            try {
                JSONObject jsonObject=new JSONObject(res);
                code=jsonObject.getString("Code");
                if("1".equals(code)) {
                    String Data=jsonObject.getString("Data");
                    sharefx = new Gson().fromJson(Data, Sharefx.class);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            return code;
        }
    }
    private PermissionListener permissionListener = new PermissionListener() { // 自动获取权限
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    // The file name is the last path segment, for example ".../Pictures/a.jpg"
                    // gives "a.jpg".
                    String   path=BaseActivity.saveimg(bitmap);
                    String[] parts=path.split("/");
                    String name=parts[parts.length-1];
                    try {
                        // Inserts the saved file into the media store, and the scan broadcast that
                        // follows makes it visible in the gallery.
                        MediaStore.Images.Media.insertImage(context.getApplicationContext().getContentResolver(), path, name,  null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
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
                    CustomToast.showToast(context,"权限获取失败");
                    break;
                }
            }
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions))
                AndPermission.defaultSettingDialog((Activity) context, REQUEST_CODE_SETTING).show();
        }
    };
}
