/*
 * Shows the progress of one after-sales return and lets the user enter or edit its return shipment
 * details. onCreate reads the order id from the intent, then load fetches the return record. Its
 * parser fills the shared fields and the trace list, and its onResponse chains load_add for the
 * supplier's return address and initData to render everything. Tapping com_jd sends the three
 * entered values through com, whose parser refreshes the trace list from the reply. Each parser
 * runs before its matching onResponse and passes results back through activity fields and the
 * returned Code string.
 */
package com.nortevik.project.jihuigou.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.adapter.TraceListAdapter;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.shop.Add_diz;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.Trace;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleJdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Return order id from the "id" intent extra; it is sent as the ID value to all three
     * endpoints.
     */
    private String id = "";
    private TextView add_text;
    private TextView name_pho_text;
    private RecyclerView rvTrace;
    /**
     * Return-shipment values filled by Load's parser. They start as "" and are compared with the
     * text "null", which Android's JSONObject.getString yields for a JSON null.
     */
    private String RetrunMobile = "";
    private String RetrunExpressName = "";
    private String RetrunExpressNum = "";
    private String ROTypeName = "";
    /**
     * The after-sales order number shown in jd_danhao, separate from the local code variables that
     * hold each reply's status code.
     */
    private String Code = "";
    /**
     * Set by Com's parser and shown as a toast when the save reply is not "1".
     */
    private String Message;
    private String Status;
    /**
     * Return type from the record; "2" makes initData hide the shipping entry section.
     */
    private String ROType = "";
    private TextView jd_danhao;
    private TextView type_jd;
    private EditText jd_name;
    private EditText jd_num;
    private EditText jd_mob;
    private Add_diz addDiz;
    private TraceListAdapter adapter;
    /**
     * Each parser replaces traces with a new Gson list, while traces_load is the one list the
     * adapter holds; new entries are copied from traces into traces_load so the adapter's
     * reference stays current.
     */
    private ArrayList<Trace> traces = new ArrayList<>();
    private ArrayList<Trace> traces_load = new ArrayList<>();
    private TextView jd_name_t;
    private TextView jd_num_t;
    private TextView jd_mob_t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_jd);
        id = getIntent().getStringExtra("id");
        initview();
        // load shows the progress dialog that load_add's callbacks later dismiss, so the dialog
        // stays up across both requests.
        load();
    }

    /**
     * Fetches the supplier's return address for this order. It is started from load's onResponse,
     * so it dismisses the dialog shown in load on both success and error.
     */
    private void load_add() {
        String url = "https://m.mall.example/API/Order/GetSupplierByReturnId";
        OkHttpUtils.get().url(url)
                .addParams("ID", id)
                .addHeader("Authorize", getapp_user_id())
                .build()
                .execute(new Load_Add() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // response is the Code string returned by Load_Add's parser; only "1"
                        // fills the name, phone and address views from addDiz.
                        if ("1".equals(response)) {
                            name_pho_text.setText(addDiz.getReturnName() + "  " + addDiz.getReturnMobile());
                            add_text.setText(addDiz.getReturnAddress());
                        }
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        finish();
        outacvivity(SaleJdActivity.this);
    }

    private void initview() {
        View view = findViewById(R.id.salejd_top);
        view.findViewById(R.id.top_black).setOnClickListener(this);
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("进度查询");
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace_jd);
        jd_danhao = (TextView) findViewById(R.id.jd_danhao);
        type_jd = (TextView) findViewById(R.id.type_jd);
        jd_name = (EditText) findViewById(R.id.jd_name);
        jd_num = (EditText) findViewById(R.id.jd_num);
        jd_mob = (EditText) findViewById(R.id.jd_mob);
        jd_name_t = (TextView) findViewById(R.id.jd_name_t);
        jd_num_t = (TextView) findViewById(R.id.jd_num_t);
        jd_mob_t = (TextView) findViewById(R.id.jd_mob_t);
        name_pho_text = (TextView) findViewById(R.id.name_pho_text);
        add_text = (TextView) findViewById(R.id.add_text);

        findViewById(R.id.com_jd).setOnClickListener(this);
    }

    /**
     * Renders the record stored by Load's parser. It builds the adapter once over traces_load,
     * fills in the order number and type, and then picks the layout. ROType "2" hides jh_lin_b and
     * the submit button. Otherwise, when none of the three return-shipment values is the text
     * "null", the read-only TextViews show them, the edit fields are hidden and upuppu is offered
     * to edit again.
     */
    private void initData() {
        traces_load.addAll(traces);
        adapter = new TraceListAdapter(SaleJdActivity.this, traces_load, "1");
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);
        jd_danhao.setText("售后订单号：" + Code);
        type_jd.setText("申请类型：" + ROTypeName);
        if ("2".equals(ROType)) {
            findViewById(R.id.jh_lin_b).setVisibility(View.GONE);
            findViewById(R.id.com_jd).setVisibility(View.GONE);
        } else {
            if (!RetrunExpressName.equals("null") && !RetrunExpressNum.equals("null") && !RetrunMobile.equals("null")) {
                jd_name_t.setVisibility(View.VISIBLE);
                jd_name_t.setText(RetrunExpressName);
                jd_num_t.setVisibility(View.VISIBLE);
                jd_num_t.setText(RetrunExpressNum);
                jd_mob_t.setVisibility(View.VISIBLE);
                jd_mob_t.setText(RetrunMobile);
                jd_mob.setVisibility(View.GONE);
                // jd_num is made INVISIBLE rather than GONE, so it keeps its layout space while
                // the other two fields collapse.
                jd_num.setVisibility(View.INVISIBLE);
                jd_name.setVisibility(View.GONE);
                findViewById(R.id.com_jd).setVisibility(View.GONE);
                findViewById(R.id.upuppu).setOnClickListener(this);
                findViewById(R.id.upuppu).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the return record with the ID query parameter and the Authorize header from
     * getapp_user_id. The dialog shown first is dismissed here only on error; on success load_add
     * dismisses it.
     */
    private void load() {
        showProgressDialog(this, "");
        String url = "https://m.mall.example/API/Order/ReturnOrderInfo";
        OkHttpUtils.get().url(url)
                .addParams("ID", id)
                .addHeader("Authorize", getapp_user_id())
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
                        // Both calls run for any returned code. When the code is not "1", the
                        // fields keep their initial values and initData works from them and an
                        // empty trace list.
                        load_add();
                        initData();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_jd:
                // All three fields are required; any empty one shows a toast and returns before
                // com is called.
                if (jd_name.getText().toString().equals("") || jd_num.getText().toString().equals("") || jd_mob.getText().toString().equals("")) {
                    CustomToast.showToast(SaleJdActivity.this, "请填写地址");
                    return;
                }
                com();
                break;
            case R.id.top_black:
                finish();
                outacvivity(SaleJdActivity.this);
                break;
            case R.id.upuppu:
                // Switches back to edit mode. Each EditText is shown and prefilled with the value
                // its read-only TextView held, and the submit button returns so com can send
                // changed values.
                findViewById(R.id.upuppu).setVisibility(View.GONE);
                jd_name.setVisibility(View.VISIBLE);
                jd_name_t.setVisibility(View.GONE);
                jd_name.setText(jd_name_t.getText().toString());
                jd_num.setVisibility(View.VISIBLE);
                jd_num_t.setVisibility(View.GONE);
                jd_num.setText(jd_num_t.getText().toString());
                jd_mob.setVisibility(View.VISIBLE);
                jd_mob_t.setVisibility(View.GONE);
                jd_mob.setText(jd_mob_t.getText().toString());
                findViewById(R.id.com_jd).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Saves the return shipment as a JSON body of ID plus the three entered values. On a "1" reply
     * it posts a "man_qxS" event on the default EventBus, moves the entered values into the
     * read-only TextViews as initData does, and refreshes the trace list that Com's parser
     * replaced. Any other code shows the server Message.
     */
    private void com() {
        String url = "https://m.mall.example/API/Order/SaveReturnOrderReturnInfo";
        JSONObject object = new JSONObject();
        try {
            object.put("ID", id);
            object.put("RetrunExpressName", jd_name.getText().toString());
            object.put("RetrunExpressNum", jd_num.getText().toString());
            object.put("RetrunMobile", jd_mob.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        OkHttpUtils.postString().url(url).addHeader("Authorize", getapp_user_id())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json).build().execute(new Com() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            EventBus.getDefault().post(new MYEvenBus("man_qxS", ""));
                            jd_name_t.setVisibility(View.VISIBLE);
                            jd_name_t.setText(jd_name.getText().toString());
                            jd_num_t.setVisibility(View.VISIBLE);
                            jd_num_t.setText(jd_num.getText().toString());
                            jd_mob_t.setVisibility(View.VISIBLE);
                            jd_mob_t.setText(jd_mob.getText().toString());
                            jd_mob.setVisibility(View.GONE);
                            jd_num.setVisibility(View.INVISIBLE);
                            jd_name.setVisibility(View.GONE);
                            findViewById(R.id.com_jd).setVisibility(View.GONE);
                            // Cleared and refilled instead of reassigned because the adapter keeps
                            // a reference to this list; notifyDataSetChanged then redraws it.
                            traces_load.clear();
                            traces_load.addAll(traces);
                            adapter.notifyDataSetChanged();
                            findViewById(R.id.upuppu).setOnClickListener(SaleJdActivity.this);
                            findViewById(R.id.upuppu).setVisibility(View.VISIBLE);
                        } else {
                            CustomToast.showToast(SaleJdActivity.this, Message);
                        }
                    }
                });
    }

    /**
     * Parses the save reply. It stores Message and, on Code "1", replaces traces with
     * Data.OrderOperationLogInfoList. A JSON error before Code is read leaves code as "", which
     * onResponse treats as a failure.
     */
    private abstract class Com extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                Message = object.getString("Message");
                if ("1".equals(code)) {
                    String data = object.getString("Data");
                    JSONObject object1 = new JSONObject(data);
                    String OrderOperationLogInfoList = object1.getString("OrderOperationLogInfoList");
                    // The anonymous TypeToken subclass captures the generic ArrayList<Trace> type,
                    // so Gson builds Trace objects instead of untyped maps.
                    Type type = new TypeToken<ArrayList<Trace>>() {
                    }.getType();
                    traces = new Gson().fromJson(OrderOperationLogInfoList, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Reads Code and deserializes Data into addDiz with Gson without checking the code; onResponse
     * uses addDiz only when the code is "1".
     */
    private abstract class Load_Add extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
                String data = object.getString("Data");
                addDiz = new Gson().fromJson(data, Add_diz.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Only when Code is "1", copies the return record's fields from Data into the activity fields
     * and the log list into traces. A missing key throws JSONException, which is printed; fields
     * read before it keep their new values and later ones keep their previous values.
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
                    JSONObject object1 = new JSONObject(data);
                    Status = object1.getString("Status");
                    ROType = object1.getString("ROType");
                    RetrunMobile = object1.getString("RetrunMobile");
                    RetrunExpressName = object1.getString("RetrunExpressName");
                    RetrunExpressNum = object1.getString("RetrunExpressNum");
                    ROTypeName = object1.getString("ROTypeName");
                    Code = object1.getString("Code");
                    String OrderOperationLogInfoList = object1.getString("OrderOperationLogInfoList");
                    Type type = new TypeToken<ArrayList<Trace>>() {
                    }.getType();
                    traces = new Gson().fromJson(OrderOperationLogInfoList, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
