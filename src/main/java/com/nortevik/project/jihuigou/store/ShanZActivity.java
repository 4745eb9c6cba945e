/*
 * Lets the user pick a shop image from a grid and submit it to the server, in one of two modes
 * chosen by the "type" intent extra. With "0" it loads the shop image list, and a tap posts the
 * chosen item's source path at once. Any other value loads the poster list, and a tap asks for
 * confirmation before posting the chosen item's ID. Each request's abstract Callback subclass
 * parses the body in parseNetworkResponse, stores any list in a field, and passes only the "Code"
 * string to onResponse, which acts only on "1". A successful update posts a "shanz" EventBus event
 * and closes the screen.
 */
package com.nortevik.project.jihuigou.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Sz_gridviewdpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.ShanZ;
import com.nortevik.project.jihuigou.entiey.store_e.Sz_2;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ShanZActivity extends BaseActivity implements View.OnClickListener {
    private GridView shan_grid;

    /**
     * Mode selector from the intent: loading and click handling test it against "0", while the
     * title tests it against "1".
     */
    private String type;
    private Sz_gridviewdpater sz_gridviewdpater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Replaced as a whole by each successful image-list parse; grid clicks index into it by
     * position, so it must be the same list the adapter was built with.
     */
    private ArrayList<ShanZ> shanZs=new ArrayList<>();
    /**
     * Poster list, replaced by Load2's parse and indexed by grid position in poster mode.
     */
    private ArrayList<Sz_2> sz_2s=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shan_z);
        type=getIntent().getStringExtra("type");
        initview();
        // Calling equals on the literal means a missing extra (null) does not throw and takes the
        // poster branch.
        if ("0".equals(type)){
            load();
        }else {
            load2();
        }
    }

    private void initview() {
        View view=findViewById(R.id.sz_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        TextView top_text= (TextView) view.findViewById(R.id.top_text);
        // Any value but "1", including "0" and null, shows the shop-image title.
        if ("1".equals(type)){
            top_text.setText("小店推广海报");
        }else {
            top_text.setText("店招");
        }
        imageLoader=getImageLoader();
        options=getOptions();
        shan_grid=(GridView)findViewById(R.id.shan_grid);
       // The handler reads the list field that matches the current mode, so the position maps onto
       // the same data the adapter displays.
       shan_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, final  int position, long id) {
              // Image mode submits immediately; poster mode first shows a confirm dialog.
              if ("0".equals(type)){
                  Up(shanZs.get(position).getSourcePath());
              }else {
                  AlertDialog.Builder builder = new AlertDialog.Builder(ShanZActivity.this);
                  builder.setTitle("");
                  builder.setMessage("您确定要修改推广海报吗？");
                  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                      }
                  });
                  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          // position is final in the outer listener, so this later callback still
                          // refers to the item that was tapped.
                          Up2(sz_2s.get(position).getID());
                          dialog.dismiss();
                      }
                  });
                  AlertDialog dialog = builder.create();
                  dialog.show();
              }
           }
       });
    }
    // Stores the parsed image list and returns the response's result code
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            // The body is consumed once here, so the raw text is only available inside this
            // method.
            String res = response.body().string();
            // If the JSON is malformed or lacks "Code", this empty value reaches onResponse and
            // nothing is shown. If "Code" parses but "Data" is missing, the code is still returned
            // while the list field keeps its old contents.
            String Code = "";
            try {
                JSONObject object = new JSONObject(res);
                Code = object.getString("Code");
                String data = object.getString("Data");
                // The anonymous TypeToken subclass keeps the generic type ArrayList<ShanZ> at
                // runtime, so Gson builds ShanZ objects rather than generic maps.
                Type type = new TypeToken<ArrayList<ShanZ>>() {
                }.getType();
                Gson gson = new Gson();
                shanZs = gson.fromJson(data, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }
    private void load() {
        String url = "https://m.shopapp.example/API/MicroShop/GetShopImgList";
        // The Authorize header carries the value from getapp_user_id(); onError is empty, so a
        // failed request leaves the grid as it was.
        OkHttpUtils.get().url(url).addHeader("Authorize", getapp_user_id()).build().execute(new Load() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Only code "1" builds an adapter; a new adapter is created on each success and
                // given the type so it can render image mode.
                if ("1".equals(response)){
                    sz_gridviewdpater = new Sz_gridviewdpater(ShanZActivity.this, imageLoader, options, shanZs,type);
                    shan_grid.setAdapter(sz_gridviewdpater);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }
    /**
     * Reads only the "Code" field; any other content in the update reply is ignored.
     */
    private abstract class Ups extends Callback<String>{

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();
            String Code="";
            try {
                JSONObject object=new JSONObject(res);
                Code=object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }
    /**
     * Sends {"ImgPath": path} as a JSON body to the image update endpoint.
     */
    private void Up(String ImgPath) {
        JSONObject object=new JSONObject();
        try {
            object.put("ImgPath",ImgPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json=object.toString();
        String url="https://m.shopapp.example/API/MicroShop/UpdateShopName";
        OkHttpUtils.postString().url(url).addHeader("Authorize",getapp_user_id()).mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(new Ups() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)){
                    CustomToast.showToast(ShanZActivity.this,"修改成功");
                    // Tells EventBus subscribers about the change with tag "shanz" and an empty
                    // payload, then closes this screen.
                    EventBus.getDefault().post(new MYEvenBus("shanz",""));
                    finish();
                }else {
                    // Any code other than "1", including the empty string from a parse failure,
                    // shows the failure toast.
                    CustomToast.showToast(ShanZActivity.this,"修改失败");
                }
            }
        });
    }
    // Stores the parsed poster list and returns the response's result code
    private abstract class Load2 extends Callback<String>{

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String Code = "";
            try {
                JSONObject object=new JSONObject(res);
                Code=object.getString("Code");
                String data=object.getString("Data");
                Type type=new TypeToken<ArrayList<Sz_2>>(){}.getType();
                Gson gson=new Gson();
                sz_2s=gson.fromJson(data,type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return Code;
        }
    }
    private void load2() {
        String url="https://m.shopapp.example/API/MicroShop/GetShopQRImgList";
        OkHttpUtils.get().url(url).addHeader("Authorize",getapp_user_id()).build().execute(new Load2() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)){
                    // This adapter is built without the type argument, a different constructor
                    // from the one used in image mode.
                    sz_gridviewdpater = new Sz_gridviewdpater(ShanZActivity.this, imageLoader, options, sz_2s);
                    shan_grid.setAdapter(sz_gridviewdpater);
                }
            }
        });
    }
    private abstract class Ups2 extends Callback<String>{


        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();
            String Code="";
            try {
                JSONObject object=new JSONObject(res);
                Code=object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Code;
        }
    }
    /**
     * Sends {"ID": id} to the poster update endpoint; on success it posts the same "shanz" event
     * as Up and closes the screen.
     */
    private void Up2(String id) {
        JSONObject object=new JSONObject();
        try {
            object.put("ID",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json=object.toString();
        String url="https://m.shopapp.example/API/MicroShop/UpdateShopQR";
        OkHttpUtils.postString().url(url).addHeader("Authorize",getapp_user_id()).mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(new Ups2() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if ("1".equals(response)){
                    CustomToast.showToast(ShanZActivity.this,"修改成功");
                    EventBus.getDefault().post(new MYEvenBus("shanz",""));
                    finish();
                }else {
                    CustomToast.showToast(ShanZActivity.this,"修改失败");
                }
            }
        });
    }
}
