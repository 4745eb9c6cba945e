/*
 * Receives a payment-result broadcast and sends the user to the next screen. Its extras choose one
 * of three paths: html opens CollegeActivity, a payment without is_kd opens Zf_CgActivity, and an
 * is_kd payment asks the server for the order's payment record. On that last path, login posts the
 * order code and LoGin parses the reply. When the reply's code is "1", LoGin saves the returned
 * authorization in shared preferences, and the code goes to onResponse, which opens
 * SucceedActivity or LoginActivity and finishes the tracked activities. onReceive must run first,
 * because it fills OrderCode and contexts, which login and the parser read.
 */
package com.nortevik.project.jihuigou.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.MainActivity;
import com.nortevik.project.jihuigou.appstar.LoginActivity;
import com.nortevik.project.jihuigou.entiey.Pay;
import com.nortevik.project.jihuigou.home.Zf_CgActivity;
import com.nortevik.project.jihuigou.setshop.Pay_KaiDActivity;
import com.nortevik.project.jihuigou.setshop.SetShopActivity;
import com.nortevik.project.jihuigou.setshop.SucceedActivity;
import com.nortevik.project.jihuigou.setshop.pay_allActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Wx_Receiver extends BroadcastReceiver
{
    /**
     * Copied from the intent extras on each onReceive; a missing boolean extra reads as false, so
     * with neither flag set the Zf_CgActivity path is taken.
     */
    private boolean html , is_kd;
    /**
     * Filled by the parser only when the server code is "1"; other replies leave it unchanged.
     */
    private Pay pays;
    private String OrderCode;
    /**
     * Kept so the response parser, which has no context parameter, can open shared preferences
     * when BaseActivity.share has not been created yet.
     */
    private Context contexts;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        contexts = context;
        // The sender must attach extras; the order code is later sent to the server exactly as
        // received here.
        OrderCode = intent.getExtras().getString("OrderCode");
        html = intent.getExtras().getBoolean("html");
        is_kd = intent.getExtras().getBoolean("is_kd");

        // html wins over is_kd: when html is true, is_kd is never consulted.
        if(html){
            Intent intent1 = new Intent(context, CollegeActivity.class);
            intent1.putExtra("OrderCode",OrderCode);
            intent1.putExtra("type","cg");
            context.startActivity(intent1);
            pay_allActivity.pay_all.finish();
        }else {
            if (!is_kd) {
                Intent intent1 = new Intent(context, Zf_CgActivity.class);
                // NEW_TASK lets an activity start from a receiver's context, which is not an
                // activity context.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("OrderCode", OrderCode);
                context.startActivity(intent1);
                pay_allActivity.pay_all.finish();
            } else if (is_kd) {
                // The next screen depends on the server reply, so navigation waits for login's
                // callback.
                login(context);
            }
        }

    }
    /**
     * Posts {"OrderCode": value} as JSON; the reply goes through LoGin.parseNetworkResponse, whose
     * return value is the response string passed to onResponse.
     */
    public void login(final Context context)
    {
        JSONObject jsonObject3 = new JSONObject();
        try{
            // org.json removes the key when the value is null, so a missing order code is sent as
            // an empty object.
            jsonObject3.put("OrderCode",OrderCode);
        }catch(JSONException e){
            e.printStackTrace();
        }
        String jsonString1 = jsonObject3.toString();
        String url = "https://m.shop.example/API/Order/GetOrderPayment";
        OkHttpUtils.postString()//
                .url(url)//
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .content(jsonString1)//
                .build()//
                .execute(new LoGin()
                {
                    // A network or parsing failure is handled like a rejected payment: the login
                    // screen opens and each tracked activity that is still alive is finished.
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if(pay_allActivity.pay_all != null)
                            pay_allActivity.pay_all.finish();
                        if(Pay_KaiDActivity.pay_kaidian != null)
                            Pay_KaiDActivity.pay_kaidian.finish();
                        if(SetShopActivity.setshop != null)
                            SetShopActivity.setshop.finish();
                        if(LoginActivity.login != null)
                            LoginActivity.login.finish();
                        if(MainActivity.mainactivity != null)
                            MainActivity.mainactivity.finish();
                        if(CollegeActivity.coll != null)
                            CollegeActivity.coll.finish();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        // The parser returns the server's Code field, so "1" means the
                        // authorization has already been saved; any other value, including "" from
                        // a malformed reply, leads to the login screen.
                        if(("1").equals(response)){
                            Intent intent = new Intent(context, SucceedActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Each static activity reference is checked for null because that
                            // screen may not be open at this point.
                            if(pay_allActivity.pay_all != null)
                                pay_allActivity.pay_all.finish();
                            if(Pay_KaiDActivity.pay_kaidian != null)
                                Pay_KaiDActivity.pay_kaidian.finish();
                            if(SetShopActivity.setshop != null)
                                SetShopActivity.setshop.finish();
                            if(LoginActivity.login != null)
                                LoginActivity.login.finish();
                            if(MainActivity.mainactivity != null)
                                MainActivity.mainactivity.finish();
                            if(CollegeActivity.coll != null)
                                CollegeActivity.coll.finish();
                        }else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            if(pay_allActivity.pay_all != null)
                                pay_allActivity.pay_all.finish();
                            if(Pay_KaiDActivity.pay_kaidian != null)
                                Pay_KaiDActivity.pay_kaidian.finish();
                            if(SetShopActivity.setshop != null)
                                SetShopActivity.setshop.finish();
                            if(LoginActivity.login != null)
                                LoginActivity.login.finish();
                            if(MainActivity.mainactivity != null)
                                MainActivity.mainactivity.finish();
                            if(CollegeActivity.coll != null)
                                CollegeActivity.coll.finish();
                        }
                    }
                });
    }
    /**
     * Turns the raw reply into the string onResponse receives, and saves the authorization as a
     * side effect on success.
     */
    private abstract class LoGin extends Callback<String>
    {
        @Override
        public String parseNetworkResponse(Response response) throws IOException
        {
            String data = "";
            String string = response.body().string();
            String RespMessage = "";
            JSONObject jsonObject = null;
            try
            {
                jsonObject = new JSONObject(string);
                // Data is read before Code, so a reply without Data throws here and leaves
                // RespMessage as ""; for example, {"Code":"1"} still ends on the login screen.
                data = jsonObject.getString("Data");
                RespMessage = jsonObject.getString("Code");

                if (("1").equals(RespMessage))
                {
                    Gson gson = new Gson();
                    // The Data text is mapped onto Pay; its Authorize value becomes the stored
                    // app_user_id.
                    pays = gson.fromJson(data, Pay.class);
                    // The preferences object is created lazily under the name "preference", using
                    // the context saved in onReceive.
                    if(BaseActivity.share == null)
                        BaseActivity.share = contexts.getSharedPreferences("preference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = BaseActivity.share.edit();
                    editor.putString("app_user_id", pays.getAuthorize());
                    // commit writes synchronously, so the id is on disk before onResponse opens
                    // the next screen.
                    editor.commit();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return RespMessage;
        }
    }
}
