/*
 * Shows a form for adding or editing a delivery address and posts it to the store API. An ID
 * passed in the intent switches the screen to edit mode: the existing address is fetched first,
 * and only then is the bundled province data parsed on a worker thread, so the parser can find the
 * loaded names and preselect them in the picker. The worker thread and the UI thread share the
 * option lists, the selected indexes and `site_add`, and they report back through `mHandler`. The
 * region picker stays closed until that parse has reported success. Save checks the fields in a
 * fixed order and closes the screen only when the server returns Code "1".
 */
package com.nortevik.project.jihuigou.store;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.solidfire.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.JsonBean;
import com.nortevik.project.jihuigou.entiey.store_e.Site_Add;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.GetJsonDataUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSiteActivity extends BaseActivity implements View.OnClickListener {
    private EditText add_ContactName;
    private EditText add_AddressDetail;
    private EditText add_Mobile;
    private CheckBox add_IsDefault;
    /**
     * Kept in step with the checkbox by its change listener and sent on save as the text "true" or
     * "false".
     */
    private boolean IsDefault;
    private TextView add_xuianzq;
    /**
     * Holds the intent's ID in edit mode and "0" in add mode; it is sent unchanged with every
     * save.
     */
    private String ID = "";
    /**
     * The three picker indexes are set by initJsonData to match a loaded address and by each
     * picker confirmation, and are passed back as the preselection the next time the picker opens.
     */
    private int option1;
    private int option2;
    private int option3;
    private String       tx       = "";
    private TextView     textView;
    /**
     * Province, City and CityZone stay empty until a loaded address or a picker choice fills them;
     * save refuses while any one of them is empty.
     */
    private String       Province = "";
    private String       City     = "";
    private String       CityZone = "";
    private Site_Add     site_add;
    private Thread       thread;
    /**
     * Set only by MSG_LOAD_SUCCESS; the region row ignores taps until it is true.
     */
    private boolean      isLoaded = false;
    private static final int MSG_LOAD_DATA    = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED  = 0x0003;

    /**
     * These are parallel lists: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(c) holds the areas of city c in that province.
     */
    private ArrayList<JsonBean>              options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>>        options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Created in a field initializer on the UI thread, so handleMessage runs on the UI thread; the
     * parsing thread reports back only through this handler.
     */
    private                                                   Handler  mHandler    = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();

                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    // From here on, the region row opens the picker.
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    // Nothing is done here; initJsonData still sends MSG_LOAD_SUCCESS after a
                    // failed parse, so isLoaded becomes true anyway.
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_site);
        ID = getIntent().getStringExtra("ID");
        initview();
        // getStringExtra gives null when no ID was passed, so both null and "" select add mode.
        if (ID != null && !"".equals(ID)) {
            textView.setText("修改收货地址");
            load();

        } else {
            // Add mode has no address to match, so parsing starts at once.
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
            textView.setText("新增收货地址");
            ID = "0";
        }


    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(this);
    }

    /**
     * Posts {"ID": ID} with the Authorize header; the Load callback fills site_add while it reads
     * the Code, before onResponse runs.
     */
    private void load() {
        String url = "https://m.store.example/API/Customer/GetUserAddressInfo";
        JSONObject object = new JSONObject();
        try {
            object.put("ID", ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(s)
                .build()
                .execute(new Load() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Only Code "1" fills the form and starts the province parse; any other
                        // code or a network error leaves the form empty and isLoaded false.
                        if ("1".equals(response)) {
                            // Parsing starts now, after site_add is set, so initJsonData can
                            // compute the preselection from it.
                            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
                            add_ContactName.setText(site_add.getContactName());
                            add_Mobile.setText(site_add.getMobile());
                            add_AddressDetail.setText(site_add.getAddressDetail());
                            if ("1".equals(site_add.getIsDefault())) {
                                // setChecked fires the change listener when the state changes,
                                // which also updates IsDefault.
                                add_IsDefault.setChecked(true);
                            } else {
                                add_IsDefault.setChecked(false);
                            }
                            add_xuianzq.setText(site_add.getProvince()+"-"+site_add.getCity()+"-"+site_add.getCityZone());
                            // Filling the region fields lets save pass validation without the
                            // picker being opened.
                            Province = site_add.getProvince();
                            City = site_add.getCity();
                            CityZone = site_add.getCityZone();
                        }
                    }
                });
    }

    /**
     * Must run before load() or any handler message, because those callbacks write into the views
     * found here.
     */
    private void initview() {
        View view = findViewById(R.id.addsite_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.top_text);
        add_xuianzq = (TextView) findViewById(R.id.add_xuianzq);
        findViewById(R.id.xuanzdiz).setOnClickListener(this);
        add_ContactName = (EditText) findViewById(R.id.add_ContactName);
        add_AddressDetail = (EditText) findViewById(R.id.add_AddressDetail);
        add_Mobile = (EditText) findViewById(R.id.add_Mobile);
        findViewById(R.id.save_add_com).setOnClickListener(this);
        add_IsDefault = (CheckBox) findViewById(R.id.add_IsDefault);
        add_IsDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IsDefault = isChecked;
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_add_com:
                // The checks run in this order: name, address, mobile, region. Only the first
                // empty one shows a toast, and only an exact "" counts as empty.
                if (add_ContactName.getText().toString().equals("")) {
                    CustomToast.showToast(this, "请填写收件人");
                } else if ("".equals(add_AddressDetail.getText().toString())) {
                    CustomToast.showToast(this, "请填写地址");
                } else if ("".equals(add_Mobile.getText().toString())) {
                    CustomToast.showToast(this, "请填写收件号码");
                } else if ("".equals(Province) || "".equals(City) || "".equals(CityZone)) {
                    CustomToast.showToast(this, "请填写所在地区");
                } else {
                    saveadd();
                }

                break;
            case R.id.top_black:
                finish();
                outacvivity(this);
                break;
            case R.id.xuanzdiz:
                if (isLoaded) {
                    ShowPickerView();
                } else {
                    Toast.makeText(this, "正在解析地区请稍后", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Sends every form field, with IsDefault as "true"/"false" and ID as "0" for a new address.
     */
    private void saveadd() {
        String url = "https://m.store.example/API/Customer/SaveUserAddress";
        JSONObject object = new JSONObject();
        try {
            object.put("ContactName", add_ContactName.getText().toString());
            object.put("Province", Province);
            object.put("City", City);
            object.put("CityZone", CityZone);
            object.put("AddressDetail", add_AddressDetail.getText().toString());
            object.put("Mobile", add_Mobile.getText().toString());
            object.put("IsDefault", IsDefault + "");
            object.put("ID", ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(s)
                .build()
                .execute(new Saveadd() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any code other than "1", and any error, leaves the screen open with its
                        // input kept.
                        if ("1".equals(response)) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Builds a new picker on every tap; the current indexes become its preselection.
     */
    private void ShowPickerView() {// 弹出选择器


        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options_1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                option1 = options_1;
                option2 = options2;
                option3 = options3;
                //选中省市区的选项后，点选确定，将省市区赋值到编辑框中
                tx = options1Items.get(options_1).getPickerViewText() +
                        "-" +
                        options2Items.get(options_1).get(options2) +
                        "-" +
                        options3Items.get(options_1).get(options2).get(options3);
                // Example: confirming (2, 0, 1) sets Province to the third province, City to that
                // province's first city and CityZone to that city's second area, and shows them
                // joined as "P-C-A". For a city with no areas, the only entry is "", so save then
                // rejects the region as missing.
                Province = options1Items.get(options_1).getPickerViewText();
                City = options2Items.get(options_1).get(options2);
                CityZone = options3Items.get(options_1).get(options2).get(options3);
                add_xuianzq.setText(tx);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSelectOptions(option1, option2, option3)  //设置默认选中项
                .build();
        // All three lists must line up index for index, which initJsonData ensures by giving every
        // city at least one area entry.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();

    }

    /**
     * Runs on the worker thread and at most once, because of the thread guard. options1Items is
     * replaced, while options2Items and options3Items are appended to.
     */
    private void initJsonData() {//解析数据

        /**
         对返回的数据处理成自己需要的格式
         */
        String JsonData = new GetJsonDataUtil().getJson(this, "province_data.json");//获取json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         添加省份数据

         注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份

            // site_add is non-null only in edit mode after a successful fetch. A province whose
            // name matches becomes option1, and a later match overwrites an earlier one.
            if (null != site_add) {
                if (jsonBean.get(i).getName().equals(site_add.getProvince())) {
                    option1 = i;
                }
            }
            ArrayList<String>      CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                // option2 and option3 are likewise overwritten by each city or area whose name
                // matches, in any province.
                if (null != site_add && CityName.equals(site_add.getCity())) {
                    option2 = c;
                }
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                        if (null != site_add && AreaName.equals(site_add.getCityZone())) {
                            option3 = d;
                        }
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Sent even when parseData failed, so the picker may open over partial or empty lists.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Converts each array element into a JsonBean. On any exception it stops at that element,
     * keeps the entities already converted and posts MSG_LOAD_FAILED.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Reduces the save response to its "Code" string; the result is "" when the body is not JSON
     * or has no Code.
     */
    private abstract class Saveadd extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String s = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(s);
                code = jsonObject.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Reads the Code before Data, so a Data that fails to parse still leaves the Code in place.
     * The decoded address goes into the shared site_add, which onResponse and initJsonData both
     * read.
     */
    private abstract class Load extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String s = response.body().string();
            String code = "";
            try {
                JSONObject jsonObject = new JSONObject(s);
                code = jsonObject.getString("Code");
                String data = jsonObject.getString("Data");
                Gson gson = new Gson();
                site_add = gson.fromJson(data, Site_Add.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
