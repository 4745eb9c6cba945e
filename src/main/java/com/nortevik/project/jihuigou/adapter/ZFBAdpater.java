/*
 * Shows the user's Alipay withdrawal accounts, one row per BankInfo, each with its account code, a
 * default box and a delete icon. Tapping the box or the icon opens a confirmation dialog, and
 * confirming calls up or up2. Each of these POSTs JSON to the shop API, with the stored
 * app_user_id as the Authorize header. Both calls reduce the reply to its Code field through the
 * Up and Up2 callbacks. Only a Code of "1" shows a toast and posts the del_zfb and gengxzfb
 * events, which other code must handle to reload the list, because the adapter itself never edits
 * bankInfos.
 */
package com.nortevik.project.jihuigou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.BankInfo;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ZFBAdpater extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference; the default flag and ID used by the dialogs are read from it at click
     * time, not when the row was drawn.
     */
    private ArrayList<BankInfo> bankInfos;

    public ZFBAdpater(Context context, ArrayList<BankInfo> bankInfos) {
        this.context = context;
        this.bankInfos = bankInfos;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bankInfos.size();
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
        ViewH viewH = null;
        if (convertView == null) {
            viewH = new ViewH();
            convertView = layoutInflater.inflate(R.layout.zfb_item, null);
            viewH.code_zfb = (TextView) convertView.findViewById(R.id.code_zfb);
            viewH.zfb_moren = (CheckBox) convertView.findViewById(R.id.zfb_moren);
            viewH.zfb_del = (ImageView) convertView.findViewById(R.id.zfb_del);
            convertView.setTag(viewH);
        } else {
            viewH = (ViewH) convertView.getTag();
        }
        viewH.code_zfb.setText("支付宝账号:" + bankInfos.get(position).getBankCardCode());

        // "1".equals also copes with a null flag, which shows as unchecked, as does any other
        // value.
        if ("1".equals(bankInfos.get(position).getIsDefault())) {
            viewH.zfb_moren.setChecked(true);
        } else {
            viewH.zfb_moren.setChecked(false);
        }
        // The anonymous listeners need a final reference to this row's holder, and position is
        // final for the same reason.
        final ViewH finalViewH = viewH;
        // This is a click listener, not a checked-change one, so the setChecked calls above don't
        // open the dialog. CheckBox toggles itself before onClick runs, so while the dialog is up
        // the box already shows the new state.
        viewH.zfb_moren.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");
                // Example: an account code of A123 gives the message 是否设置A123为默认账户.
                builder.setMessage("是否设置" + bankInfos.get(position).getBankCardCode() + "为默认账户");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 取消时恢复复选框原来的状态
                        if ("1".equals(bankInfos.get(position).getIsDefault())) {
                            finalViewH.zfb_moren.setChecked(true);
                        } else {
                            finalViewH.zfb_moren.setChecked(false);
                        }
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The box stays in its toggled state. The server response and the events
                        // that follow are what bring the list up to date; a failure redraws the
                        // box from the data.
                        up(bankInfos.get(position).getID(), finalViewH.zfb_moren);
                        // up only starts an asynchronous request, so the dialog closes at once,
                        // before any reply arrives.
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Deleting changes nothing locally; the row goes away only when a del_zfb or gengxzfb
        // subscriber reloads the data.
        viewH.zfb_del.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");
                builder.setMessage("是否删除" + bankInfos.get(position).getBankCardCode() + "提现账户");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        up2(bankInfos.get(position).getID());
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        return convertView;
    }

    private void up(String id, final CheckBox zfb_moren) {
        // BaseActivity.share is a static shared with other classes. It is created here from the
        // "preference" file if nothing has set it yet.
        if (BaseActivity.share == null) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        // A missing user id yields an empty string, and the request is still sent with an empty
        // Authorize header.
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        String url = "https://m.shop.example/API/Customer/SetCustBankDefault";
        // The body has a single field, for example {"ID":"12"} for an account with ID 12.
        JSONObject object = new JSONObject();
        try {
            object.put("ID", id);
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
                .execute(new Up() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Redrawing makes getView set the box from isDefault again, which undoes
                        // the tap when the request fails.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a Code of "1" counts as success. Errors and other codes produce no
                        // toast and no events; the box goes back to what the data says.
                        if ("1".equals(response)) {
                            CustomToast.showToast(context, "设置成功");
                            // Two events are posted on success, and the adapter relies on their
                            // handlers to refresh the list.
                            EventBus.getDefault().post(new MYEvenBus("del_zfb", ""));
                            EventBus.getDefault().post(new MYEvenBus("gengxzfb", ""));
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    private void up2(String id) {
        if (BaseActivity.share == null) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        String url = "https://m.shop.example/API/Customer/DelCustBank";
        // DelCustBank takes a list of ids, but this call always sends one, giving {"Ids":["12"]}
        // for ID 12.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(id);
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("Ids", jsonArray);
        } catch (org.json.JSONException e) {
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
                .execute(new Up2() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // A Code other than "1" is ignored, leaving the list as it was.
                        if ("1".equals(response)) {
                            CustomToast.showToast(context, "删除成功");
                            EventBus.getDefault().post(new MYEvenBus("del_zfb", ""));
                            EventBus.getDefault().post(new MYEvenBus("gengxzfb", ""));
                        }
                    }
                });

    }

    /**
     * Reads the whole body and keeps only its Code field as the String passed to onResponse. A
     * body that isn't JSON or has no Code gives "", which the callers treat as failure.
     */
    private abstract class Up2 extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                code = new JSONObject(res).getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Same parsing as Up2, used by the set-default call.
     */
    private abstract class Up extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                code = new JSONObject(res).getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    class ViewH {
        TextView code_zfb;
        CheckBox zfb_moren;
        ImageView zfb_del;
    }
}
