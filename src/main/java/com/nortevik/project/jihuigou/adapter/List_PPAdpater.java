/*
 * Shows a list of brand images, each with a button that asks the server to put that brand on the
 * shop's shelf. getView binds each row and attaches the click handler that calls add. add posts
 * the brand ID with type "b" and sends the stored user ID as the Authorize header. The Add
 * callback turns the response body into its Code and stores Message and Data in fields. On Code
 * "1", onResponse drops the brand from the list, shows a toast built from those fields and posts a
 * "Pp" event carrying the remaining brand count.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.BrandList;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class List_PPAdpater extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater inflate;
    /**
     * The caller's list is kept by reference, so the removal in add also changes the list the
     * caller holds.
     */
    private ArrayList<BrandList> brandLists;


    public List_PPAdpater(Context context, ArrayList<BrandList> brandLists, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.brandLists = brandLists;
        inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return brandLists.size();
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
        ViewHoder viewHoder = null;
        // Rows are inflated once and then recycled; the holder saved as the tag skips repeated
        // findViewById calls.
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = inflate.inflate(R.layout.list_pp_item, null);
            viewHoder.pp_img = (ImageView) convertView.findViewById(R.id.pp_img);
            viewHoder.pp_jian_img = (ImageView) convertView.findViewById(R.id.pp_jian_img);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // Final so the click listener below captures the brand of this binding.
        final BrandList pp = brandLists.get(position);
        imageLoader.displayImage("http://img.shop.example/" + pp.getSmallImg(), viewHoder.pp_img, options);
        // A new listener replaces the old one on every bind, so a recycled row's button always
        // acts on the brand it currently shows.
        viewHoder.pp_jian_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add(pp);

            }
        });
        return convertView;
    }

    private void add(final BrandList pp) {
        String url = "https://m.shop.example/API/MicroShop/OperShopPro";


        // The preferences are loaded into the shared static field on first use if nothing has set
        // it yet, so later reads reuse it.
        if (BaseActivity.share == null) {

            BaseActivity.share = context.getSharedPreferences("preference",
                    Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        JSONObject object = new JSONObject();

        try {
            // The request body is {"ID": <brand ID>, "Type": "b"}; if put throws, the exception is
            // printed and the body is still sent.
            object.put("ID", pp.getID());
            object.put("Type", "b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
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
                        // The response here is the Code string returned by
                        // Add.parseNetworkResponse, not the raw body.
                        if ("1".equals(response)) {

                            // Removal uses BrandList's equals, and only after the server reports
                            // Code "1".
                            brandLists.remove(pp);
                            // Message and num were filled by parseNetworkResponse for this
                            // response before onResponse runs, giving text such as the server
                            // message followed by the shelved count.
                            CustomToast.showToast(context, "\t\t\t" + Message + "\n已上架" + num + "个品牌");
                            // The event carries the tag "Pp" and the number of brands still in the
                            // list after the removal.
                            EventBus.getDefault().post(new MYEvenBus("Pp", brandLists.size()));

                        }

                    }
                });


    }

    /**
     * Written by parseNetworkResponse and read by onResponse; the fields are shared by every
     * request this adapter sends.
     */
    private String Message;
    private String num;

    /**
     * Turns the HTTP response into its Code field and leaves onError and onResponse to each
     * caller.
     */
    private abstract class Add extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                Message = object.getString("Message");
                // Data is read only on success, so after a failed call num keeps the value from an
                // earlier success.
                if ("1".equals(code)) {
                    num = object.getString("Data");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the body is not JSON or lacks Code, code keeps its initial value, which is not
            // "1", so onResponse does nothing.
            return code;
        }
    }

    class ViewHoder {
        ImageView pp_img;
        ImageView pp_jian_img;
    }
}
