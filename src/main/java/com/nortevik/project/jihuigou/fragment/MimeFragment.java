/*
 * Shows a shop owner's account page: balances and sales total, shop name, signature and avatar, a
 * count of usable coupons and a cart badge, plus buttons that open other screens. onCreateView
 * inflates the layout, initview binds the views and registers for EventBus, then four independent
 * requests start. Each request's Callback subclass parses the reply body into a field (custIndex,
 * user, coupons or cout) and returns the Code string, and the matching onResponse reads that field
 * to fill the views. An "sx" event runs all four requests again; the subscription is removed in
 * onDestroy.
 */
package com.nortevik.project.jihuigou.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.mine.Coupon;
import com.nortevik.project.jihuigou.entiey.mine.CustIndex;
import com.nortevik.project.jihuigou.entiey.store_e.User;
import com.nortevik.project.jihuigou.mine_activity.CouponActivity;
import com.nortevik.project.jihuigou.mine_activity.D_SActivity;
import com.nortevik.project.jihuigou.mine_activity.DepositActivity;
import com.nortevik.project.jihuigou.mine_activity.L_sActivity;
import com.nortevik.project.jihuigou.mine_activity.SetActivity;
import com.nortevik.project.jihuigou.mine_activity.TouchBalanceActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.store.NewsActivity;
import com.nortevik.project.jihuigou.store.SiteActivity;
import com.nortevik.project.jihuigou.store.StortInfoActivity;
import com.nortevik.project.jihuigou.utils.BaseFragment;
import com.nortevik.project.jihuigou.view.BadgeView;
import com.nortevik.project.jihuigou.view.XCRoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MimeFragment extends BaseFragment implements View.OnClickListener{
    private View mine;
    private TextView ra_text,rb_text,mine_name,mine_qianmin,bdsyze;
    private TextView mine_par;
    private BadgeView badgeView2;
    /**
     * Filled by Load.parseNetworkResponse from the Data of the CustIndex reply and read by load's
     * onResponse; it stays null until a reply parses.
     */
    private CustIndex custIndex;
    private XCRoundImageView mine_ximg;
    /**
     * Set by Load_Tile only when the shop info reply has Code "1"; load_tile's onResponse reads
     * it.
     */
    private User user;
    /**
     * Replaced as a whole by Coup with the parsed Data list; it starts empty so the count loop has
     * a list before the first reply.
     */
    private ArrayList<Coupon> coupons=new ArrayList<Coupon>();
    private RadioButton mine_youhuiq;
    private ImageView gwc_wd_img;
    private AlertDialog dialogs;
    /**
     * Holds the raw Data string of the cart-count reply, written by S_Cout and shown as the badge
     * text; it is empty until that reply arrives.
     */
    private String cout="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mine =inflater.inflate(R.layout.fragment_mime,container,false);
        initview();
        // The four requests do not depend on each other, so their replies may arrive in any order;
        // each reply fills only its own views.
        load();
        load_tile();
        cou();
        getscout();
        return mine;
    }
    //EventBus订阅的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        // Any other tag, such as the "intogwc" this fragment posts itself, is ignored here.
        if(event.getTag().equals("sx")){
            load();
            load_tile();
            cou();
            getscout();
        }
    }
    @Override
    public void onDestroy() {
        // Registration happens in initview from onCreateView, but unregistering happens here, so
        // the subscription lasts past the view and a later "sx" event can still reach views of a
        // destroyed layout; initview registers only once per instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private void initview() {
        // Registering here ties the subscription to view creation; a second onCreateView for the
        // same instance finds it still registered and keeps that registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The badge is created once per view build but is attached to the cart image only when a
        // count reply succeeds.
        badgeView2=new BadgeView(getActivity());
        // imageLoader and options come from BaseFragment helpers and are used here only for the
        // shop avatar.
        imageLoader=getImageLoader(getActivity());
        options=getOptions();
        mine_par= (TextView) mine.findViewById(R.id.mine_par);
        //本店销售总额：
        bdsyze= (TextView) mine.findViewById(R.id.bdsyze);
        ra_text= (TextView) mine.findViewById(R.id.ra_text);
        //累计收益总额：
        rb_text= (TextView) mine.findViewById(R.id.rb_text);
        //商铺头像
        mine_ximg= (XCRoundImageView) mine.findViewById(R.id.mine_ximg);
        //商铺名称
        mine_name= (TextView) mine.findViewById(R.id.mine_name);
        //商铺签名
        mine_qianmin= (TextView) mine.findViewById(R.id.mine_qianmin);
        //优惠券
        mine_youhuiq= (RadioButton) mine.findViewById(R.id.mine_youhuiq);
        // Every listener set in this method is this fragment, so onClick below tells the buttons
        // apart by view id.
        mine_youhuiq.setOnClickListener(this);
        //购物车图片
        gwc_wd_img= (ImageView) mine.findViewById(R.id.gwc_wd_img);
        //消息
        mine.findViewById(R.id.mine_xiaoxi).setOnClickListener(this);
        //设置
        mine.findViewById(R.id.into_set).setOnClickListener(this);
        //待收收益
        mine.findViewById(R.id.daishousouyi).setOnClickListener(this);
        //累计收益
        mine.findViewById(R.id.leijishouyihaha).setOnClickListener(this);
        //领券中心
        mine.findViewById(R.id.mine_lingdf).setOnClickListener(this);
        //余额不足
        mine.findViewById(R.id.into_tb).setOnClickListener(this);
        //提现到银行卡
        mine.findViewById(R.id.tixian).setOnClickListener(this);
        //待收收益说明
        mine.findViewById(R.id.daishoushouyiimg).setOnClickListener(this);
        //去购物车
        mine.findViewById(R.id.into_gucb).setOnClickListener(this);
        //订单
        mine.findViewById(R.id.into_dd).setOnClickListener(this);
        //优惠券
        mine.findViewById(R.id.yyyhhhqqqq).setOnClickListener(this);
        //我的订单
        mine.findViewById(R.id.wodept).setOnClickListener(this);
        //添加收货地址图标
        mine.findViewById(R.id.w_add).setOnClickListener(this);
        //添加收货地址
        mine.findViewById(R.id.shouhuodizhi_add).setOnClickListener(this);
        //商铺图标个人信息
        mine_ximg.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Several cases have no break between them, so two buttons share one screen:
        // shouhuodizhi_add runs the w_add code, wodept runs the into_dd code and mine_lingdf runs
        // the yyyhhhqqqq code.
        switch (v.getId()){
            case R.id.shouhuodizhi_add:
                //收货地址
            case R.id.w_add:
                //收货地址
                Intent intent25= new Intent(getActivity(),SiteActivity.class);
                startActivity(intent25);
                inacvivity(getActivity());
                break;
            case R.id.wodept:
                //我的订单
            case R.id.into_dd:
                //订单
                Intent intent10=new Intent(getActivity(),CollegeActivity.class);
                // Both order buttons open CollegeActivity with type "dd"; the leijishouyihaha case
                // passes "Lj" to L_sActivity the same way.
                intent10.putExtra("type","dd");
                startActivity(intent10);
                inacvivity(getActivity());
                break;
            case R.id.mine_xiaoxi:
                //消息
                Intent intent=new Intent(getActivity(),NewsActivity.class);
                startActivity(intent);
                inacvivity(getActivity());
                break;
            case R.id.into_set:
                //设置
                Intent intent3=new Intent(getActivity(),SetActivity.class);
                startActivity(intent3);
                inacvivity(getActivity());
                break;
            case R.id.daishousouyi:
                //待收收益
                Intent intent4=new Intent(getActivity(),D_SActivity.class);
                startActivity(intent4);
                inacvivity(getActivity());
                break;
            case R.id.leijishouyihaha:
                //累计收益
                Intent intent5=new Intent(getActivity(),L_sActivity.class);
                intent5.putExtra("type","Lj");
                startActivity(intent5);
                inacvivity(getActivity());
                break;
            case R.id.mine_lingdf:
                //优惠券
            case R.id.yyyhhhqqqq:
                //优惠券
                Intent intent6=new Intent(getActivity(),CouponActivity.class);
                startActivity(intent6);
                inacvivity(getActivity());
                break;
            case R.id.into_tb:
                //余额不足
                Intent intent7=new Intent(getActivity(),TouchBalanceActivity.class);
                startActivity(intent7);
                inacvivity(getActivity());
                break;
            case R.id.tixian:
                //提现到银行卡
                Intent intent8=new Intent(getActivity(),DepositActivity.class);
                startActivity(intent8);
                inacvivity(getActivity());
                break;
            case R.id.into_gucb:
                //去购物车
                EventBus.getDefault().post(new MYEvenBus("intogwc","1"));
                break;
            case R.id.mine_youhuiq:
                //优惠券
                Intent intent6s=new Intent(getActivity(),CouponActivity.class);
                startActivity(intent6s);
                inacvivity(getActivity());
                break;
            case R.id.mine_ximg:
                //商铺图标个人信息
                Intent intent2=new Intent(getActivity(),StortInfoActivity.class);
                startActivity(intent2);
                inacvivity(getActivity());
                break;
            case R.id.daishoushouyiimg:
                //待收收益
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.souyishuoming,null);
                view.findViewById(R.id.shuoming_diss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dialogs is read only when the close button is tapped, and by then it
                        // holds the dialog created below, since create and show run before any tap
                        // can reach this listener.
                        dialogs.dismiss();
                    }
                });
                builder.setView(view);
                dialogs=builder.create();
                dialogs.show();
                break;
        }
    }
    private void load(){
        // http is the base address from BaseFragment; every request in this file sends the
        // Authorize header from getapp_user_id.
        String url=http+"API/MicroShop/CustIndex";
        // The POST carries an empty body with a JSON media type.
        OkHttpUtils.postString().url(url).addHeader("Authorize",getapp_user_id(getActivity())).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("").build().execute(new Load() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                    //返回数据解析失败时没有可显示的内容
                    if(custIndex==null){
                        return;
                    }
                    // Code is not checked here: any reply whose Data parsed sets the texts, and a
                    // reply that did not parse leaves the previous custIndex in place, so its
                    // values are set again.
                    mine_par.setText(custIndex.getAmount());
                    ra_text.setText(custIndex.getNotAmount());
                    //累计收益总额：
                    rb_text.setText(custIndex.getSumAmount());
                    //本店销售总额：
                    bdsyze.setText(Html.fromHtml("本店销售总额："+"<font color=\"#D81418\">"+"¥ "+custIndex.getSaleSumAmount()+"</font>"));
            }
        });
    }
    private void load_tile(){
        String url=http+"API/MicroShop/GetShopInfo";
        OkHttpUtils.postString().url(url).addHeader("Authorize",getapp_user_id(getActivity())).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("").build().execute(new Load_Tile() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // response is the Code string returned by Load_Tile, so the views change only when
                // that Code was "1", the case in which user is set.
                if("1".equals(response)){
                    //商铺名称
                    if(user.getShopName()!=null&&!user.getShopName().equals("")){
                        mine_name.setText(user.getShopName());
                    }
                    //商铺签名
                    if(user.getDescription()!=null&&!user.getDescription().equals("")){
                        mine_qianmin.setText(user.getDescription());
                    }
                    //商铺头像
                    if(user.getShopHeadImg()!=null&&!user.getShopHeadImg().equals("")){
                        // ShopHeadImg is appended to a fixed image host prefix as a relative path.
                        imageLoader.displayImage("http://img.shop.example/"+user.getShopHeadImg(),mine_ximg,options);
                    }else {
                        imageLoader.displayImage("drawable://" + R.drawable.default_avatar,mine_ximg,options);
                    }
                }
            }
        });
    }
    /**
     * Used by load_tile: reads the whole body, keeps the Code and, only for Code "1", deserializes
     * Data into user. The Code, or "" if the body was not JSON or lacked Code, is what onResponse
     * receives.
     */
    private abstract class Load_Tile extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();//获取返回字符串
            String Code="";
            try {
                JSONObject object=new JSONObject(res);
                Code=object.getString("Code");
                if("1".equals(Code)){
                    String data=object.getString("Data");
                    user=new Gson().fromJson(data,User.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }
    /**
     * Unlike Load_Tile, it deserializes Data into custIndex whatever the Code is. A missing Data
     * key throws before the assignment, which keeps the old custIndex, while the Code already read
     * is still returned.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();//获取返回字符串
            String code="";
            try {
                JSONObject object=new JSONObject(res);
                code=object.getString("Code");
                String data=object.getString("Data");
                custIndex=new Gson().fromJson(data,CustIndex.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
    private void cou(){
        String url=http+"API/MicroShop/CustCouponList";
        OkHttpUtils.postString().url(url).addHeader("Authorize",getapp_user_id(getActivity())).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("").build().execute(new Coup() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                    // Counts coupons whose Used is the string "false" and whose Overdue is not
                    // "true"; for example, three coupons with (Used, Overdue) of (false, false),
                    // (false, true) and (true, false) give "1张". A null Overdue counts as not
                    // overdue, but a null Used is not counted.
                    if("1".equals(response)){
                        int cou_grtn=0;
                        Iterator<Coupon> iterator=coupons.iterator();
                        while (iterator.hasNext()){
                            Coupon coupon=iterator.next();
                            if("false".equals(coupon.getUsed())&&!"true".equals(coupon.getOverdue())){
                                cou_grtn+=1;
                            }
                        }
                        //优惠券
                        mine_youhuiq.setText(cou_grtn+"张");
                    }
            }
        });
    }
    /**
     * Replaces coupons with the Data array parsed into Coupon objects, whatever the Code is; if
     * Data is missing the old list remains and the Code read so far is returned.
     */
    private abstract class Coup extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();//获取返回字符串
            String code="";
            try {
                JSONObject object=new JSONObject(res);
                code=object.getString("Code");
                String data=object.getString("Data");
                Type type=new TypeToken<ArrayList<Coupon>>(){}.getType();
                coupons=new Gson().fromJson(data,type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
    //购物车数量
    private void getscout(){
        String url=http+"API/ShopCart/GetShopCartCount";
        // Unlike the other three calls, the cart count is a GET with no body.
        OkHttpUtils.get().url(url).addHeader("Authorize",getapp_user_id(getActivity())).build().execute(new S_Cout() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                    // The badge is attached and styled again on each successful response; the
                    // count text comes from the cout field that S_Cout fills. A reply that
                    // arrives after the fragment left its activity is dropped.
                    if("1".equals(response)&&isAdded()){
                        badgeView2.setTargetView(gwc_wd_img);
                        badgeView2.setBadgeMargin(20,0,0,0);
                        badgeView2.setBackground(12,getResources().getColor(R.color.red));
                        badgeView2.setText(cout);
                    }
            }
        });
    }
    /**
     * Stores the Data value as text in cout without parsing it as a number, so the badge shows the
     * count exactly as the server sent it.
     */
    private abstract class S_Cout extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();//获取返回字符串
            String code="";
            try {
                JSONObject object=new JSONObject(res);
                code=object.getString("Code");
                // A reply with a Code but no Data keeps the previous cout, and onResponse still
                // shows that value when the Code was "1".
                cout=object.getString("Data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
