/*
 * Builds the shop-owner page, fills it from four authorised JSON POST calls, and routes taps on
 * its entries to other screens. On creation it registers with EventBus and starts a chain:
 * load_cout fills the order and fan counters, then calls load_tile for the shop header, which then
 * calls get_app for the trainer contact. Each request's Callback subclass parses the body and
 * stores the entity in a fragment field before onResponse reads that field. One shared onClick
 * handles every tap, including the share channels that call load(). Shared fields such as dialogs,
 * bitmap and share_type link the share, QR dialog and save-image paths.
 */
package com.nortevik.project.jihuigou.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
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
import com.nortevik.project.jihuigou.entiey.store_e.User_Cout;
import com.nortevik.project.jihuigou.home.FansActivity;
import com.nortevik.project.jihuigou.setshop.SetShopActivity;
import com.nortevik.project.jihuigou.store.ClientActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.store.ManagementActivity;
import com.nortevik.project.jihuigou.store.NewsActivity;
import com.nortevik.project.jihuigou.store.OrderActivity;
import com.nortevik.project.jihuigou.store.SellActivity;
import com.nortevik.project.jihuigou.store.StoreActivity;
import com.nortevik.project.jihuigou.store.StortInfoActivity;
import com.nortevik.project.jihuigou.store.YaollllActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.utils.BottomMenu;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.view.XCRoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的店铺页面
 */
public class StoreFragment extends BaseFragment implements OnClickListener
{

    /**
     * Both are set in initview and reused for the shop head image and the trainer photo, so
     * initview must run before any image is shown.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * These three buttons are the tappable entries for the three order states; the matching
     * DFKCount, DFHCount and DSHCount text views are only the number badges drawn over them.
     */
    private RadioButton DFKCount_s;
    private RadioButton DFHCount_s;
    private RadioButton DSHCount_s;
    private View store;
    private RelativeLayout store_rlin_b;
    private TextView DFKCount;
    private TextView DFHCount;
    private TextView DSHCount;
    private TextView ShopName;
    private TextView ShopName_type;
    private TextView Description;
    private ImageView ly_img_but;
    private ImageView xiaoxi;
    private TextView TodayOrderCount;
    private TextView ThisMonthAmount;
    private TextView FansCount;
    private TextView BranchCount;
    private TextView AgentTitle;
    private XCRoundImageView ximg;
    private RadioButton type_show;
    private TextView x_name;
    /**
     * Written by Load_Cout.parseNetworkResponse only when Code is "1", then read in load_cout's
     * onResponse; stays null until the first such response.
     */
    private User_Cout cout;
    /**
     * Written by Load_Tile.parseNetworkResponse on Code "1" and read in load_tile's onResponse,
     * the same way cout is used by load_cout.
     */
    private User user;
    /**
     * Set to "1" only in the share_dianpu case and sent as ShareType by the share-channel cases;
     * it is null until that case has run.
     */
    private String share_type;
    private BottomMenu menuWindow;
    /**
     * Both credentials are written by YW.parseNetworkResponse and read in yw's onResponse; they
     * are null until a response has been parsed.
     */
    private String Password;
    private String Userid;

    /**
     * Filled by App.parseNetworkResponse from the Data object and read only when the wodepeix
     * dialog is built; all three are null before get_app has answered.
     */
    private String ShopName_app;
    private String Mobile_app;
    private String ImgPath;
    /**
     * One field holds whichever dialog was created last, either the trainer dialog or the QR
     * dialog, and every close button dismisses that current instance.
     */
    private AlertDialog dialogs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        store = inflater.inflate(R.layout.fragment_store, container, false);
        // The guard matters because onCreateView can run again on the same instance while it is
        // still registered, and EventBus refuses to register one subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initview must come first: load_cout's callback writes straight into the views it looks
        // up.
        initview();
        load_cout();
        return store;
    }

    /**
     * Runs on the main thread, so it can touch views directly. Only the tag "sx" reloads the
     * counters, which also re-runs the whole title and trainer chain; any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus messageEvent)
    {
        switch (messageEvent.getTag())
        {
            case  "sx":
                load_cout();
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // Matches the register call in onCreateView and ends event delivery when the fragment is
        // destroyed, not when its view is.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds the views that later callbacks fill and makes this fragment the click listener for
     * each entry. The share-channel ids handled in onClick are not registered here.
     */
    private void initview() {
    	imageLoader = getImageLoader(getActivity());
        options =getOptions();
        ShopName = (TextView) store.findViewById(R.id.ShopName);
        ShopName_type=(TextView)store.findViewById(R.id.ShopName_type);
        Description = (TextView) store.findViewById(R.id.Description);
        store_rlin_b = (RelativeLayout) store.findViewById(R.id.store_rlin_b);
        store_rlin_b.setOnClickListener(this);
        DFHCount_s = (RadioButton) store.findViewById(R.id.DFHCount_s);
        DFHCount_s.setOnClickListener(this);
        DFKCount_s = (RadioButton) store.findViewById(R.id.DFKCount_s);
        DFKCount_s.setOnClickListener(this);
        DSHCount_s = (RadioButton) store.findViewById(R.id.DSHCount_s);
        DSHCount_s.setOnClickListener(this);
        ly_img_but = (ImageView) store.findViewById(R.id.ly_img_but);
        ly_img_but.setOnClickListener(this);
        xiaoxi = (ImageView) store.findViewById(R.id.xiaoxi);
        xiaoxi.setOnClickListener(this);
        // The order entry is only given a listener, so it is not kept in a field.
        store.findViewById(R.id.dingdan).setOnClickListener(this);
        TodayOrderCount = (TextView) store.findViewById(R.id.TodayOrderCount);
        ThisMonthAmount = (TextView) store.findViewById(R.id.ThisMonthAmount);
        x_name = (TextView) store.findViewById(R.id.x_name);
        FansCount = (TextView) store.findViewById(R.id.FansCount);
        BranchCount= (TextView) store.findViewById(R.id.BranchCount);
        AgentTitle = (TextView) store.findViewById(R.id.AgentTitle);
        DFKCount = (TextView) store.findViewById(R.id.DFKCount);
        DFHCount = (TextView) store.findViewById(R.id.DFHCount);
        DSHCount = (TextView) store.findViewById(R.id.DSHCount);
        ximg = (XCRoundImageView) store.findViewById(R.id.ximg);
        // type_show gets its listener later, in load_tile, and only when the server does not send
        // "false" for ShopTypeShow.
        type_show=(RadioButton)store.findViewById(R.id.type_show);
        ximg.setOnClickListener(this);
        store.findViewById(R.id.fans_fragment).setOnClickListener(this);
        store.findViewById(R.id.wodefans).setOnClickListener(this);
        store.findViewById(R.id.init_sell).setOnClickListener(this);
        store.findViewById(R.id.into_cliebt).setOnClickListener(this);
        store.findViewById(R.id.into_client_b).setOnClickListener(this);
        store.findViewById(R.id.init_Man).setOnClickListener(this);
        store.findViewById(R.id.into_store).setOnClickListener(this);
        store.findViewById(R.id.into_sell).setOnClickListener(this);
        store.findViewById(R.id.wodepeix).setOnClickListener(this);
        store.findViewById(R.id.into_coll).setOnClickListener(this);
        store.findViewById(R.id.share_dianpu).setOnClickListener(this);
        store.findViewById(R.id.yaoqingkaidian1).setOnClickListener(this);
        store.findViewById(R.id.type_faqi).setOnClickListener(this);
        store.findViewById(R.id.type_show_faqi).setOnClickListener(this);
        
    }

    /**
     * 载入数字
     */
    private void load_cout() {
        // Unlike the other calls, this one uses a full URL and does not build it from the http
        // prefix.
        String url = "https://m.shop-app.example/API/MicroShop/GetMicroCenter";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new Load_Cout() {
                    // A network failure leaves the labels as they were and ends the chain, because
                    // load_tile is called only from onResponse.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // response is the Code returned by Load_Cout, not the body. Only "1"
                        // guarantees that cout holds fresh data.
                        if ("1".equals(response)) {
                            TodayOrderCount.setText(cout.getTodayOrderCount());
                            ThisMonthAmount.setText(cout.getThisMonthAmount());
                            FansCount.setText(cout.getFansCount());
                            BranchCount.setText(cout.getBranchCount());
                            // A badge shows only for a real count: null or "0" hides it, while "3"
                            // makes it visible with the text 3. The same rule applies to the next
                            // two badges.
                            if (cout.getDFKCount() == null || "0".equals(cout.getDFKCount())) {
                                DFKCount.setVisibility(View.GONE);
                            } else {
                                DFKCount.setText(cout.getDFKCount());
                                DFKCount.setVisibility(View.VISIBLE);
                            }

                            if (cout.getDFHCount() == null || "0".equals(cout.getDFHCount())) {
                                DFHCount.setVisibility(View.GONE);
                            } else {
                                DFHCount.setText(cout.getDFHCount());
                                DFHCount.setVisibility(View.VISIBLE);
                            }

                            if (cout.getDSHCount() == null || "0".equals(cout.getDSHCount())) {
                                DSHCount.setVisibility(View.GONE);
                            } else {
                                DSHCount.setText(cout.getDSHCount());
                                DSHCount.setVisibility(View.VISIBLE);
                            }
                        }
                        // The header load goes on whatever Code came back, so a failed counter
                        // call still refreshes the title.
                        load_tile();
                    }

                });
    }


    /**
     * Reads the body once, takes Code, and maps Data to User_Cout only when Code is "1". If the
     * JSON is malformed or has no Code key, the JSONException is caught and "" is returned, so
     * onResponse skips the view updates.
     */
    private abstract class Load_Cout extends  Callback<String>
    {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String Code = "";
            try {
                JSONObject object = new JSONObject(res);
                Code = object.getString("Code");
                if ("1".equals(Code)) {
                    String data = object.getString("Data");
                    cout = new Gson().fromJson(data, User_Cout.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }

    /**
     * 自定义 点击控件有反馈方法
     */
    @Override
    public void onClick(View v) {
        // Most cases open an activity and then call inacvivity with the host activity.
        // OrderActivity, CollegeActivity and ClientActivity each have several entry points that
        // differ only in the extras they pass.
        switch (v.getId()) {
            case R.id.wodefans:
                Intent intent9 = new Intent(getActivity(), FansActivity.class);
                startActivity(intent9);
                inacvivity(getActivity());
                break;
            case R.id.fans_fragment:
                Intent intent8 = new Intent(getActivity(), FansActivity.class);
                startActivity(intent8);
                inacvivity(getActivity());
                break;
            // 编辑具体信息
            case R.id.ximg:
                Intent intent7 = new Intent(getActivity(), StortInfoActivity.class);
                startActivity(intent7);
                inacvivity(getActivity());
                break;
            // 我的订单
            case R.id.store_rlin_b:
                Intent intent3 = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent3);
                inacvivity(getActivity());
                break;
            // 待付款
            case R.id.DFKCount_s:
                Intent intent4 = new Intent(getActivity(), OrderActivity.class);
                intent4.putExtra("index", 1);
                startActivity(intent4);
                inacvivity(getActivity());
                break;
            // 待发货
            case R.id.DFHCount_s:
                Intent intent5 = new Intent(getActivity(), OrderActivity.class);
                intent5.putExtra("index", 2);
                startActivity(intent5);
                inacvivity(getActivity());
                break;
            // 待收货
            case R.id.DSHCount_s:
                Intent intent6 = new Intent(getActivity(), OrderActivity.class);
                intent6.putExtra("index", 3);
                startActivity(intent6);
                inacvivity(getActivity());
                break;
            // 学堂
            case R.id.ly_img_but:
                // CollegeActivity gets the type "jhgkf" here and "pt" from the two type_faqi
                // entries; into_coll passes no type at all.
                Intent jhgkf = new Intent(getActivity(), CollegeActivity.class);
                jhgkf.putExtra("type", "jhgkf");
                startActivity(jhgkf);
                inacvivity(getActivity());
                break;
            // 消息
            case R.id.xiaoxi:
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
                inacvivity(getActivity());
                break;
            case R.id.into_client_b:
                Intent intent10 = new Intent(getActivity(), ClientActivity.class);
                startActivity(intent10);
                inacvivity(getActivity());
                break;

            case R.id.init_sell:
                Intent intent11 = new Intent(getActivity(), SellActivity.class);
                startActivity(intent11);
                inacvivity(getActivity());
                break;
            case R.id.into_cliebt:
                Intent intent12 = new Intent(getActivity(), ClientActivity.class);
                startActivity(intent12);
                inacvivity(getActivity());
                break;
            // 管理中心
            case R.id.init_Man:
                Intent intent13 = new Intent(getActivity(), ManagementActivity.class);
                startActivity(intent13);
                inacvivity(getActivity());
                break;
            case R.id.into_store:
                Intent intent14 = new Intent(getActivity(), StoreActivity.class);
                startActivity(intent14);
                inacvivity(getActivity());
                break;
            case R.id.into_sell:
                Intent intentq = new Intent(getActivity(), SellActivity.class);
                startActivity(intentq);
                inacvivity(getActivity());
                break;
            case R.id.into_coll:
                Intent intent16 = new Intent(getActivity(), CollegeActivity.class);
                startActivity(intent16);
                inacvivity(getActivity());
                break;
            case R.id.dingdan:
                Intent intent2 = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent2);
                inacvivity(getActivity());
                break;
            case R.id.type_faqi:
                Intent intents = new Intent(getActivity(), CollegeActivity.class);
                intents.putExtra("type", "pt");
                startActivity(intents);
                inacvivity(getActivity());
                break;
            case R.id.type_show_faqi:
                Intent intentsa = new Intent(getActivity(), CollegeActivity.class);
                intentsa.putExtra("type", "pt");
                startActivity(intentsa);
                inacvivity(getActivity());
                break;
            case R.id.share_dianpu:
                // Fixes the share type before the menu opens, so the channel cases below send
                // ShareType "1". The fragment itself is handed to BottomMenu.
                share_type = "1";
                menuWindow = new BottomMenu(getActivity(), StoreFragment.this, share_type, "");
                menuWindow.show();
                break;
            case R.id.wodepeix:
                // Builds the trainer dialog from the values that get_app stored, and shows the
                // data only if that call has already answered.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.peix, null);
                // Compares against the literal text "null". On a match only the peixzg_text view
                // is shown; any other value, including a field still null, fills in name, mobile
                // and photo.
                if("null".equals(ShopName_app))
                {
                    view.findViewById(R.id.peixzg_text_rlin).setVisibility(View.GONE);
                    view.findViewById(R.id.peixzg_text).setVisibility(View.VISIBLE);
                }
                else
                {
                    view.findViewById(R.id.peixzg_text_rlin).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.peixzg_text).setVisibility(View.GONE);
                    TextView textView=(TextView) view.findViewById(R.id.peixname);
                    textView.setText(ShopName_app);
                    TextView textView1=(TextView)view.findViewById(R.id.px_mo);
                    textView1.setText(Mobile_app);
                    ImageView imageView = (ImageView) view.findViewById(R.id.peix_img);
                    // The photo URL is the image host followed by ImgPath; an empty ImgPath loads
                    // nothing.
                    if (!"".equals(ImgPath)) {
                        imageLoader.displayImage("http://img.shop-app.example/"+ImgPath, imageView, options);
                    }
                    // Only the filled variant gets a close button listener; it dismisses whatever
                    // dialogs holds at that moment.
                    view.findViewById(R.id.peix_diss).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogs.dismiss();
                        }
                    });
                }
                builder.setView(view);
                dialogs = builder.create();
                dialogs.show();
                // The attributes are changed after show(), once the window exists. Width is two
                // thirds of the screen with integer division: 1000 px gives 1000/3 = 333, times 2
                // = 666.
                WindowManager.LayoutParams params = dialogs.getWindow().getAttributes();
                params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3 * 2;

                dialogs.getWindow().setAttributes(params);
                break;
            // 邀请参与开店
            case R.id.yaoqingkaidian1:
                Intent intent17 = new Intent(getActivity(), YaollllActivity.class);
                startActivity(intent17);
                inacvivity(getActivity());
                break;

            //我的店铺入口跳转 微信
            case R.id.WX_h:
                load( false,share_type, "wx");
                break;
            // 微信朋友圈
            case R.id.WX_p:
                load(false,share_type, "wxf");
                break;
            case R.id.QQ_h:
                load(false,share_type, "qq");
                break;
            case R.id.QQ_k:
                load(false,share_type, "qqf");
                break;
            // 生成二维码
            case R.id.Dp_e:
                // Only this channel asks the server for a QR code, by passing ShowQR true.
                load(true,share_type, "ewm");
                break;
            case R.id.Dp_l:       //复制地址
                load( false,share_type,"fzdz");
                break;
        }
    }


    /**
     * 权限请求码
     */
    private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
    /**
     * The request code passed to AndPermission's settings dialog when storage access has been
     * denied for good.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * 返回监听。
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    // Saves the QR bitmap from the last "ewm" share, so a QR load must have
                    // succeeded first. The file name is the last path segment: "/a/b/qr.jpg" gives
                    // "qr.jpg".
                    String ret = BaseActivity.saveimg(bitmap);
                    String[] split = ret.split("/");
                    String fileName = split[split.length - 1];
                    try {
                        MediaStore.Images.Media.insertImage(getActivity().getApplicationContext()
                                .getContentResolver(), ret, fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The scan broadcast asks the media scanner to index the saved file so gallery
                    // apps list it; the toast then shows the path.
                    getActivity().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + ret)));
                    CustomToast.showToast(getActivity(), "图片已存至:" + ret);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                    // This toast appears for the storage request alone; any other code still
                    // reaches the always-denied check below.
                    CustomToast.showToast(getActivity(), "权限获取失败");
                    break;
                }
            }
            // If the user has chosen never to be asked again, a dialog pointing to the app
            // settings opens under REQUEST_CODE_SETTING.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING).show();
            }
        }

    };
    /**
     * Holds the decoded QR image between the share response and the permission callback that saves
     * it.
     */
    private Bitmap bitmap;

    /**
     * 载入数据
     */
    private void load(boolean ShowQR, final String type , final String fenx_type) {
        // For the QR case the body is {"ShareType":"1","ShowQR":true}. A failed put is only logged
        // and the body is still sent.
        JSONObject  object=new JSONObject();
        try {
            object.put("ShareType", type);
            object.put("ShowQR",ShowQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json =object.toString();
        String url = "https://m.shop-app.example/Api/WebSite/GetShareInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network errors produce a toast here, while a non-"1" Code gets the
                        // separate message below.
                        CustomToast.showToast(getActivity(), "分享失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // response is the Code from Load; only "1" means sharefx was just filled.
                        if ("1".equals(response)) {
                            if ("ewm".equals(fenx_type)) {
                                // Decodes the base64 QR field into the shared bitmap field, which
                                // the save path reads later.
                                bitmap = base64ToBitmap(sharefx.getQRCode());
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.img, null);
                                view.findViewById(R.id.img_co).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogs.dismiss();
                                    }
                                });
                                ImageView share_img = (ImageView) view.findViewById(R.id.share_img);
                                view.findViewById(R.id.share_save).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // The save button does not write the file itself. It
                                        // requests storage permission, and the write happens in
                                        // permissionListener.onSucceed.
                                        AndPermission.with(getActivity())
                                                .requestCode(REQUEST_CODE_PERMISSION_MULTI)
                                                .permission(Permission.STORAGE)
                                                .callback(permissionListener)
                                                .rationale(new RationaleListener() {
                                                    @Override
                                                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                                                        // If a rationale is due, AndPermission's default
                                                        // dialog explains the request before the system
                                                        // prompt.
                                                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                                                    }
                                                }).start();
                                    }
                                });
                                share_img.setImageBitmap(bitmap);
                                builder.setView(view);
                                dialogs = builder.create();
                                // A ColorDrawable with no color set is transparent, so only the
                                // inflated layout shows without the default frame.
                                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable());
                                dialogs.show();
                            }
                            else if ("fzdz".equals(fenx_type)) {
                                copy_url(getActivity(),sharefx.getUrl());
                            } else {
                                // The image path from the server is relative and gets the image
                                // host as prefix; the channel tag goes to share_fx unchanged.
                                share_fx(getActivity(), sharefx.getUrl(), "http://img.shop-app.example/" + sharefx.getImgUrl(), sharefx.getTitle(), sharefx.getDesc(), fenx_type);
                            }
                        } else {
                            CustomToast.showToast(getActivity(), "分享数据获取失败");
                        }
                    }
                });
    }

    /**
     * Written by Load.parseNetworkResponse on Code "1"; read only inside load's onResponse.
     */
    private Sharefx sharefx;

    /**
     * Same pattern as Load_Cout: returns Code, or "" if parsing fails, and fills sharefx only when
     * Code is "1".
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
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

    /**
     * 载入数据  标题
     */
    private void load_tile() {
        // Built from the http prefix plus the path; it runs only from load_cout's onResponse.
        String url = http+"API/MicroShop/GetShopInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new Load_Tile() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            // ShopType "2" gives the 【正式店】 label; any other value, null included,
                            // gives 【体验店】.
                            if("2".equals(user.getShopType()))
                            {
                                ShopName_type.setText("【正式店】");
                            }
                            else
                            {
                                ShopName_type.setText("【体验店】");
                            }
                            x_name.setText(user.getAgentTitle());
                            AgentTitle.setText(user.getShopName() + "·微小店");
                            // Name, description and head image are set only when non-empty, so
                            // whatever the layout or an earlier load showed stays in place.
                            if (user.getShopName() != null && !user.getShopName().equals("")) {
                                ShopName.setText(user.getShopName());
                            }
                            if (user.getDescription() != null && !user.getDescription().equals("")) {
                                Description.setText(user.getDescription());
                            }
                            if (user.getShopHeadImg() != null && !user.getShopHeadImg().equals("")) {
                                imageLoader.displayImage("http://img.shop-app.example/" + user.getShopHeadImg(), ximg, options);
                            }
                            // "false" hides the row with INVISIBLE, which keeps its space in the
                            // layout. Any other value, null included, shows the row and sets the
                            // button's listener again on each load.
                            if ("false".equals(user.getShopTypeShow())){
                                store.findViewById(R.id.type_show_lin).setVisibility(View.INVISIBLE);
                        }else {
                                store.findViewById(R.id.type_show_lin).setVisibility(View.VISIBLE);
                                type_show.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent SetShop = new Intent(getActivity(), SetShopActivity.class);
                                        // SetShopActivity is always opened with type "1" from this
                                        // button.
                                        SetShop.putExtra("type","1");
                                        startActivity(SetShop);
                                        inacvivity(getActivity());
                                    }
                                });

                            }
                        }
                        // The trainer call follows whatever Code was returned, but not after a
                        // network error.
                        get_app();
                    }
                });

    }

    private abstract class Load_Tile extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String Code="";
            try {
                JSONObject object = new JSONObject(res);
                Code=object.getString("Code");
                if("1".equals(Code)) {
                    String data = object.getString("Data");
                    user = new Gson().fromJson(data, User.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }

    /**
     * 载入数据
     */
    private void get_app() {
        // The callback does nothing with the result; App's parse step stores the three fields that
        // the wodepeix dialog reads.
        String url = http+"API/MicroShop/GetRecmdInfo_app";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new App() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
    }

    /**
     * Unlike the other parsers, this one does not check Code before reading Data. If a field is
     * missing, the exception stops at that field and the ones already set keep their new values.
     */
    private abstract class App extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code="";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                String data = object.getString("Data");
                JSONObject  object1 =new JSONObject(data);
                ShopName_app=object1.getString("ShopName");
                Mobile_app=object1.getString("Mobile");
                ImgPath=object1.getString("ImgPath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

    }

    /**
     * 客服
     */
    public  void yw()
    {
        // Fetches chat credentials and, when both are non-empty, logs in to the IM service and
        // opens a chat with a customer-service contact. It is public and not called from this
        // fragment.
        String url = http+"API/website/GetOpenIMUser";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id(getActivity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new YW() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }
                    @Override
                    public void onResponse(String response) {
                        // initkefu gets Userid before the empty check, so it also runs when the
                        // credentials are blank or missing.
                        BaseActivity.initkefu(Userid);
                        // Both values must be non-empty; "" for either skips the login and no chat
                        // opens.
                        if(!"".equals(Password)&&!"".equals(Userid))
                        {
                            String userId=Userid;
                            String password=Password;
                            IYWLoginService loginService = BaseActivity.mIMKit.getLoginService();
                            YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, password);
                            loginService.login(loginParam, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... arg0) {
                                    // The chat opens only after login succeeds; progress and error
                                    // callbacks are ignored, so a failed login shows nothing.
                                    EServiceContact contact = new EServiceContact("机惠购服务", 0);
                                    Intent intentgg = BaseActivity.mIMKit.getChattingActivityIntent(contact);
                                    startActivity(intentgg);
                                }
                                @Override
                                public void onProgress(int i) {
                                }

                                @Override
                                public void onError(int i, String s) {
                                }
                            });
                        }
                    }
                });
    }
    /**
     * Stores Userid and Password as side effects and returns null; yw's onResponse relies on the
     * fields, not on this return value.
     */
    private abstract class YW extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            try {
                JSONObject object = new JSONObject(res);
                String data = object.getString("Data");
                JSONObject object1 = new JSONObject(data);
                Userid = object1.getString("Userid");
                Password = object1.getString("Password");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
