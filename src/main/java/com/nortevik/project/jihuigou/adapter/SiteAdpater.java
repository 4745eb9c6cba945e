/*
 * Lists the user's saved delivery addresses and lets each row set the default, open an edit screen
 * or delete the address. getView binds a Site_Add to a recycled row and wires three controls: the
 * check box calls moren, the edit icon starts AddSiteActivity with the address ID, and the delete
 * icon asks for confirmation before calling delate_add. Both network methods post JSON to the mall
 * API with the stored app_user_id as the Authorize header and read the reply's Code through a
 * Callback subclass. Success is announced with MYEvenBus events: "site" for a new default and
 * "site_delate" for a removal.
 */
package com.nortevik.project.jihuigou.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.nortevik.project.jihuigou.entiey.store_e.Site_Add;
import com.nortevik.project.jihuigou.store.AddSiteActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteAdpater extends BaseAdapter {
    private Context context;
    private ArrayList<Site_Add> site_adds;
    private LayoutInflater layoutInflater;

    /**
     * Leaves context, site_adds and the inflater unset, so getCount and getView need an instance
     * built with the other constructor.
     */
    public SiteAdpater() {

    }

    public SiteAdpater(Context context, ArrayList<Site_Add> site_adds) {
        this.context = context;
        this.site_adds = site_adds;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return site_adds.size();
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
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = layoutInflater.inflate(R.layout.site_item, null);
            viewHoder.site_item_name = (TextView) convertView.findViewById(R.id.site_item_name);
            viewHoder.site_item_kd = (CheckBox) convertView.findViewById(R.id.site_item_kd);
            viewHoder.addter = (TextView) convertView.findViewById(R.id.addter);
            viewHoder.up_add = (ImageView) convertView.findViewById(R.id.up_add);
            viewHoder.add_delate = (ImageView) convertView.findViewById(R.id.add_delate);
            convertView.setTag(viewHoder);

        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        final Site_Add site_add = site_adds.get(position);
        // The box follows the server flag: only IsDefault "1" checks it. A click toggles the box
        // on screen at once, but this row's Site_Add is not updated here, so the next bind shows
        // the stored flag again.
        if ("1".equals(site_add.getIsDefault())) {
            viewHoder.site_item_kd.setChecked(true);
        } else {
            viewHoder.site_item_kd.setChecked(false);
        }
        viewHoder.site_item_kd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moren(site_add);
            }
        });
        viewHoder.site_item_name.setText(site_add.getContactName() + "  " + site_add.getMobile());
        // The parts are joined with no separator, so province, city, district and street detail
        // run together as one string.
        viewHoder.addter.setText(site_add.getProvince() + site_add.getCity() + site_add.getCityZone() + site_add.getAddressDetail());
        viewHoder.up_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with this address's ID. context must be an Activity,
                // because the slide transition call casts it and would throw ClassCastException
                // otherwise.
                Intent intent = new Intent(context, AddSiteActivity.class);
                intent.putExtra("ID", site_add.getID());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        });
        viewHoder.add_delate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the positive button; cancel only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");
                builder.setMessage("确定要删除该地址吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击了删除
                        delate_add(site_add);
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Wraps the one ID in a JSON array under Ids, giving a body of the shape {"Ids":[id]}. On Code
     * "1" it removes the Site_Add from site_adds and posts "site_delate"; notifyDataSetChanged is
     * not called here, so the row stays on screen until the adapter is refreshed. Network errors
     * leave the list untouched.
     */
    private void delate_add(final Site_Add site_add) {
        JSONArray Idsa = new JSONArray();
        Idsa.put(site_add.getID());
        JSONObject object = new JSONObject();
        try {
            object.put("Ids", Idsa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        if (null == BaseActivity.share) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        String url = "https://m.mall.example/API/Customer/DelUserAddress";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Delate() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            // ArrayList.remove(Object) drops the first element equal to site_add,
                            // the same instance this row was bound to.
                            site_adds.remove(site_add);
                            EventBus.getDefault().post(new MYEvenBus("site_delate", "1"));
                        }
                    }
                });

    }

    /**
     * Returns the reply's Code field, or an empty string when the body is not JSON or has no Code;
     * both network methods here compare the result with "1".
     */
    private abstract class Delate extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Posts {"ID": id} to SaveAddressDefault and, on Code "1", posts a "site" event; it uses the
     * Delate callback for the same Code parsing.
     */
    private void moren(Site_Add site_add) {
        JSONObject object = new JSONObject();
        try {
            object.put("ID", site_add.getID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        if (null == BaseActivity.share) {
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id = BaseActivity.share.getString("app_user_id", "");
        String url = "https://m.mall.example/API/Customer/SaveAddressDefault";
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize", app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Delate() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if ("1".equals(response)) {
                            EventBus.getDefault().post(new MYEvenBus("site", "1"));
                        }
                    }
                });
    }

    private abstract class Moren extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res = response.body().string();
            String code = "";
            try {
                JSONObject object = new JSONObject(res);
                code = object.getString("Code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Holds the row's views and is stored as the convertView tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHoder {
        TextView site_item_name, addter;
        CheckBox site_item_kd;
        ImageView up_add, add_delate;
    }
}
