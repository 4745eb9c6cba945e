/*
 * Builds an after-sales request form for one order, whose ID arrives as the "id" Intent extra.
 * onCreate registers for EventBus price events, wires the views, then starts two independent GET
 * requests: one for the reason list that fills the second spinner, one for the order that fills
 * the header and item list. Each request's callback subclass parses the body into a shared field
 * (dicts, tuiH, sale_jd, Message) before onResponse runs, and hands only the Code string on.
 * Submitting re-reads the picked photo files, Base64-encodes them and posts them as JSON with the
 * running amount and the chosen type and reason; a successful reply opens SaleJdActivity for the
 * new record.
 */
package com.nortevik.project.jihuigou.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.Tuihuo_Adpater;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.Dict;
import com.nortevik.project.jihuigou.entiey.store_e.Sale_Jd;
import com.nortevik.project.jihuigou.entiey.store_e.TuiH;
import com.nortevik.project.jihuigou.photopicker.SelectModel;
import com.nortevik.project.jihuigou.photopicker.intent.PhotoPickerIntent;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.Scro_Listview;
import com.nortevik.project.jihuigou.view.ScrollEditText;
import com.nortevik.project.jihuigou.view.SourceGridView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleActivity extends BaseActivity implements View.OnClickListener {

    private TextView sale_text, sale_date, heji;
    private Scro_Listview scro_listview;
    private Tuihuo_Adpater tuihuo_adpater;
    private TuiH tuiH;
    private TextView ev_jiage;
    private ScrollEditText add_content_sale;
    /**
     * Running total of selected goods, changed only by the tuih_jia and tuih_jian events; sent as
     * PayAmount, and a value of 0 blocks submission unless ReasonType is "3".
     */
    private double jiage = 0;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Button sale_com;
    private String id;
    /**
     * 1-based index of sale_spinner1's selection (1, 2 or 3), sent as ROType; the default of 1
     * matches the spinner's first entry.
     */
    private int rotype = 1;
    private Spinner sale_spinner1;
    private List<String> data_list;
    private List<String> data_list2;
    private ArrayAdapter<String> arr_adapter;
    private ArrayAdapter<String> arr_adapter2;
    /**
     * ID of the chosen reason Dict; stays empty until a real entry (not the hint at position 0) is
     * picked, and onClick treats empty as no reason given.
     */
    private String erasontype = "";
    private ArrayList<Dict> dicts;
    private Spinner sale_spinner2;
    private SourceGridView r_gridview;
    private ArrayList<String> strings = new ArrayList<>();
    private Myadpager myadpager;
    private TextView shangctup;
    /**
     * Last path list returned by the picker, passed back to it so earlier picks stay selected;
     * null until the first result arrives.
     */
    private ArrayList<String> photos;
    private Sale_Jd sale_jd;
    /**
     * Message text from the last submit reply, shown as a toast when the submit is refused.
     */
    private String Message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);
        // Paired with the unregister in onDestroy; without that, the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        initview();
        // The two requests run concurrently and may finish in either order; they touch separate
        // views, so the order does not matter.
        load_a();
        load();
    }

    /**
     * MAIN delivery means the TextView can be updated here whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MYEvenBus event) {
        if ("tuih_jia".equals(event.getTag())) {  // 更新界面
            // jiage is a running total built from the add and subtract events. It starts at 0 and
            // is sent as PayAmount, so it is kept in whole cents: removing every price again gives
            // exactly 0. Each message has to parse as a double, or Double.parseDouble throws on
            // the main thread.
            jiage = Math.round((jiage + Double.parseDouble(event.getMsg())) * 100) / 100.0;
            // Example: adding 12.5 then 3.1 gives round(1560.0)/100 = 15.6; subtracting 12.5 then
            // leaves 3.1. String concatenation shows a whole value as "15.0".
            ev_jiage.setText(jiage + "");
        }
        if ("tuih_jian".equals(event.getTag())) {  // 更新界面
            jiage = Math.round((jiage - Double.parseDouble(event.getMsg())) * 100) / 100.0;
            ev_jiage.setText(jiage + "");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initview() {
        View view = findViewById(R.id.sale_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_text)).setText("售后申请");
        sale_com = (Button) findViewById(R.id.sale_com);
        sale_com.setOnClickListener(this);
        r_gridview = (SourceGridView) findViewById(R.id.r_gridview);
        strings.add("drawable://" + R.drawable.add_photo);
        myadpager = new Myadpager(strings);
        r_gridview.setAdapter(myadpager);
        r_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the placeholder, opens the picker; tapping a photo does
                // nothing. Request code 1 is the one onActivityResult checks.
                if (position == strings.size() - 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(SaleActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    // At most three photos, so with a full selection the grid shows four cells.
                    intent.setMaxTotal(3);
                    intent.setSelectedPaths(photos);
                    intent.setShowCarema(true);
                    startActivityForResult(intent, 1);
                    inacvivity(SaleActivity.this);
                }
            }
        });
        shangctup = (TextView) findViewById(R.id.shangctup);
        shangctup.setOnClickListener(this);
        add_content_sale = (ScrollEditText) findViewById(R.id.add_content_sale);
        ev_jiage = (TextView) findViewById(R.id.ev_jiage);
        imageLoader = getImageLoader();
        options = getOptions();
        id = getIntent().getStringExtra("id");
        sale_spinner1 = (Spinner) findViewById(R.id.sale_spinner1);
        sale_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: the second entry, "退款不退货", at position 1 gives ROType 2.
                rotype = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sale_spinner2 = (Spinner) findViewById(R.id.sale_spinner2);
        sale_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hint added in load_a, so position n maps to dicts[n-1];
                // picking the hint again keeps the previous reason ID rather than clearing it.
                if (position != 0) {
                    erasontype = dicts.get(position - 1).getID();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        data_list = new ArrayList<String>();
        // The order of these three entries fixes the ROType values 1 to 3.
        data_list.add("退款退货");
        data_list.add("退款不退货");
        data_list.add("换货");

        //适配器
        arr_adapter = new ArrayAdapter<String>(this, R.layout.sp_text, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        sale_spinner1.setAdapter(arr_adapter);


        sale_text = (TextView) findViewById(R.id.sale_text);
        sale_date = (TextView) findViewById(R.id.sale_date);
        heji = (TextView) findViewById(R.id.heji);
        scro_listview = (Scro_Listview) findViewById(R.id.sale_listview);
    }

    private void load() {
        showProgressDialog(this, "");
        String url = "https://m.store.example/API/Customer/GetOrderInfo";
        // The Authorize header carries the user value from BaseActivity, and id is the order ID
        // read from the Intent in initview.
        OkHttpUtils.get()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .addParams("id", id)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // tuiH is filled in parseNetworkResponse before this runs, and only a Code
                        // of "1" with the order in Data is treated as success. The dialog is
                        // dismissed on every path so it never stays on screen.
                        if ("1".equals(response) && tuiH != null) {
                            sale_text.setText("订单号：" + tuiH.getOrderCode());
                            // Only the part before "T" is shown, so a value like
                            // "yyyy-MM-ddTHH:mm:ss" displays just the date portion.
                            String[] strings = tuiH.getCreateTime().split("T");
                            sale_date.setText(strings[0]);
                            heji.setText(Html.fromHtml("合计：<font color=\"#FF0000\">" + tuiH.getOrderAmount() + "</font>"));
                            // The item rows reuse the activity's image loader and display options.
                            tuihuo_adpater = new Tuihuo_Adpater(SaleActivity.this, imageLoader, options, tuiH.getOrderItemList());
                            scro_listview.setAdapter(tuihuo_adpater);
                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sale_com:
                // Checks run in order: order details, reason, then goods, then description. A
                // ReasonType of "3" skips the goods check, so it can be submitted with jiage at 0.
                if (tuiH == null) {
                    CustomToast.showToast(this, "订单信息获取失败");
                } else if ("".equals(erasontype)) {
                    CustomToast.showToast(this, "请填写退货原因");
                } else if (jiage == 0 && !"3".equals(erasontype)) {
                    CustomToast.showToast(this, "请选择商品");
                } else if ("".equals(add_content_sale.getText().toString())) {
                    CustomToast.showToast(this, "请填写说明");
                } else {
                    com();
                }
                break;
            case R.id.top_black:
                // The back button in the top bar and the system back key both go through finish
                // plus outacvivity.
                finish();
                outacvivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker launched from the grid uses request code 1; a cancelled pick leaves the
        // current photos unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                // The list is rebuilt rather than appended to: cleared, placeholder added, then
                // the new paths inserted at index 0, so the placeholder stays last. Example: picks
                // a and b give [a, b, placeholder]; the new result replaces the old selection.
                strings.clear();
                strings.add("drawable://" + R.drawable.add_photo);
                photos = data.getStringArrayListExtra("select_result");
                strings.addAll(0, photos);
                myadpager.notifyDataSetChanged();
            }
        }
    }

    private void load_a() {
        String url = "https://m.store.example/API/Basic/DictionaryList";
        OkHttpUtils.get()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .addParams("DictionaryType", "4")
                .build()
                .execute(new Load_a() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only Code "1" with a parsed list builds the reason spinner; otherwise
                        // erasontype stays empty and no reason can be chosen.
                        if ("1".equals(response) && dicts != null) {
                            data_list2 = new ArrayList<String>();
                            // This hint takes position 0 and shifts every reason by one, which the
                            // sale_spinner2 listener undoes.
                            data_list2.add("请选择退货原因");
                            for (Dict dict : dicts) {
                                data_list2.add(dict.getValue());
                            }

                            //适配器
                            arr_adapter2 = new ArrayAdapter<String>(SaleActivity.this, R.layout.sp_text, data_list2);
                            //设置样式
                            arr_adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            //加载适配器
                            sale_spinner2.setAdapter(arr_adapter2);

                        }
                    }
                });
    }

    private void com() {
        ArrayList<String> strings1 = new ArrayList<>();
        // the trailing "add image" placeholder is left out of the encoded photos (the grid keeps it)
        for (String string : strings.subList(0, strings.size() - 1)) {
            try {
                // Each remaining entry is a plain file path from the picker; a missing file is
                // skipped with only a stack trace, so the request goes out with fewer images.
                FileInputStream fis = new FileInputStream(string);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                String base64 = Bitmap2StrByBase64(bitmap);
                // Every image is labelled image/png in the data URI, whatever format the source
                // file had.
                strings1.add("data:image/png;base64," + base64);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        String url = "https://m.store.example/API/Order/SaveReturnOrder";
        JSONObject jsonObject = new JSONObject();
        try {
            // onClick has already checked that tuiH is non-null; the order ID is taken from the
            // first item in the order's item list.
            jsonObject.put("OrderID", tuiH.getOrderItemList().get(0).getOrderID());
            jsonObject.put("PayAmount", jiage);
            jsonObject.put("ROType", rotype);
            jsonObject.put("Reason", add_content_sale.getText().toString());
            jsonObject.put("ReasonType", erasontype);
            jsonObject.put("Base64ImgPaths", strings1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the JSON still holds the fields put before it.
        String json = jsonObject.toString();
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Com() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // A refusal, or a reply without the new record, shows the server's message
                        // and leaves the form as it is.
                        if (!"1".equals(response) || sale_jd == null) {
                            CustomToast.showToast(SaleActivity.this, Message);
                            return;
                        }
                        // Other subscribers are told with a "shou" event before the progress
                        // screen opens.
                        EventBus.getDefault().post(new MYEvenBus("shou", ""));
                        Intent intent = new Intent(SaleActivity.this, SaleJdActivity.class);
                        intent.putExtra("id", sale_jd.getID());
                        intent.putExtra("id", sale_jd.getID());
                        startActivity(intent);
                        inacvivity(SaleActivity.this);
                        // Finishing after starting SaleJdActivity means going back from it does
                        // not return to this form.
                        finish();
                    }
                });
    }

    /**
     * Reads the body once (string() consumes it) and returns Code as the callback result; Data is
     * parsed as a list of Dict into dicts. If Code is missing, the exception leaves the result
     * empty; if only Data is missing, dicts keeps its earlier value.
     */
    private abstract class Load_a extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                code = jsonObject.getString("Code");
                String data = jsonObject.getString("Data");
                Type type = new TypeToken<ArrayList<Dict>>() {
                }.getType();
                dicts = new Gson().fromJson(data, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Same parsing as Load_a, but Data becomes a single TuiH stored in tuiH, which load's
     * onResponse and the submit path read.
     */
    private abstract class Load extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(res);
                code = jsonObject.getString("Code");
                String data = jsonObject.getString("Data");
                tuiH = new Gson().fromJson(data, TuiH.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Same as Load_a, but Data is parsed into sale_jd, which onResponse uses to open the progress
     * screen, and Message is kept for a refusal.
     */
    private abstract class Com extends com.zhy.http.okhttp.callback.Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String resp = response.body().string();
            String code = "";
            sale_jd = null; // a reply without Data leaves no earlier record behind
            try {
                JSONObject jsonObject = new JSONObject(resp);
                code = jsonObject.getString("Code");
                // optString returns "" for a missing Message instead of throwing, so a reply
                // without it still reaches the Data step.
                Message = jsonObject.optString("Message");
                String data = jsonObject.getString("Data");
                sale_jd = new Gson().fromJson(data, Sale_Jd.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    /**
     * Grid adapter over the shared path list: every cell but the last shows a picked file with a
     * delete icon, and the last shows the placeholder without one.
     */
    public class Myadpager extends BaseAdapter {

        private ArrayList<String> strings = new ArrayList<String>();

        private LayoutInflater mlInflater;

        private DisplayImageOptions options;

        public Myadpager(ArrayList<String> stringss) {
            strings = stringss;
            mlInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // RGB_565 uses two bytes per pixel instead of four, and EXACTLY scales each image to
            // the cell size computed in getView.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
                    .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                    .build();
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public Object getItem(int position) {
            // The grid click listener works from the position alone, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewH viewH = null;
            // A new cell is inflated and sized only when no recycled view is offered; recycled
            // views get their holder back from the tag.
            if (convertView == null) {
                viewH = new ViewH();
                convertView = mlInflater.inflate(R.layout.gridview_img, null);
                viewH.imageView = (ImageView) convertView.findViewById(R.id.img_grid_find);
                viewH.img_xx = (ImageView) convertView.findViewById(R.id.img_xx);
                viewH.img_xx.setVisibility(View.VISIBLE);
                final WindowManager wm = getWindowManager();
                final int width = wm.getDefaultDisplay().getWidth();
                final ViewGroup.LayoutParams para;
                para = viewH.imageView.getLayoutParams();
                // Each cell is a square a third of the screen width after 30 px are taken off; a
                // 1080 px wide screen gives (1080 - 30) / 3 = 350 px.
                para.height = (width - 30) / 3;
                para.width = (width - 30) / 3;
                viewH.imageView.setLayoutParams(para);
                convertView.setTag(viewH);
            } else {
                viewH = (ViewH) convertView.getTag();
            }
            // The listener is set again on every bind so a recycled view deletes its current
            // position. Photos sit at the front of strings in the picker's order, so removing the
            // same index from both keeps them aligned.
            viewH.img_xx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strings.remove(position);
                    photos.remove(position);
                    myadpager.notifyDataSetChanged();
                }
            });
            if (position == strings.size() - 1) {
                viewH.img_xx.setVisibility(View.GONE);
                imageLoader.displayImage(strings.get(position), viewH.imageView, options);
            } else {
                viewH.img_xx.setVisibility(View.VISIBLE);
                imageLoader.displayImage("file://" + strings.get(position), viewH.imageView, options);
            }
            return convertView;
        }


        /**
         * Holder cached in each cell's tag so getView skips repeated findViewById lookups on
         * recycled views.
         */
        class ViewH {
            ImageView imageView, img_xx;
        }
    }
}
