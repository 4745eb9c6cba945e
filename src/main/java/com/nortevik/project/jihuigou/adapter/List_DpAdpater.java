/*
 * Shows the shop's ProList products as rows with an image, a name and a price with a highlighted
 * earnings part, plus a button that takes the product off the shelf. An empty type shows that
 * button and the share icon; any other type hides both. Removal posts the product ID with Type "p"
 * to the shop operation endpoint. Add parses the reply into the Message and num fields, which
 * onResponse reads. On success the item is dropped from the list and an EventBus event carries the
 * remaining count.
 */
package com.nortevik.project.jihuigou.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.entiey.MYEvenBus;
import com.nortevik.project.jihuigou.entiey.store_e.ProList;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public  class List_DpAdpater extends BaseAdapter {
    private Context context;
    private LayoutInflater inflate;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ArrayList<ProList> ProList;
    /**
     * type stays "" with the first constructor, which keeps the removal and share buttons visible.
     */
    private String   num,Message,type="";
    public List_DpAdpater(Context context, ArrayList<ProList> ProList,
                          ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.imageLoader=imageLoader;
        this.options = options;
        this.ProList =ProList;
        inflate= LayoutInflater.from(context);
    }

    /**
     * Any non-empty type given here hides the removal and share buttons on every row.
     */
    public List_DpAdpater(String type, Context context, ArrayList<ProList> ProList,
                          ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.imageLoader=imageLoader;
        this.options = options;
        this.ProList =ProList;
        inflate= LayoutInflater.from(context);
        this.type=type;
    }

    @Override
    public int getCount() {
        return ProList.size();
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
        ViewHoder viewHoder;
        if(convertView==null){
            viewHoder=new ViewHoder();
            convertView=inflate.inflate(R.layout.store_d_item, null);
            viewHoder. stored_img=(ImageView)convertView.findViewById(R.id.stored_img);
            viewHoder.stored_text=(TextView)convertView.findViewById(R.id.stored_text);
            viewHoder. stored_text_z=(TextView)convertView.findViewById(R.id.stored_text_z);
            viewHoder. stored_text_cb=(ImageView)convertView.findViewById(R.id.stored_text_cb);
            viewHoder. stored_fx=(ImageView)convertView.findViewById(R.id.stored_fx);
            convertView.setTag(viewHoder);
        }else {
            viewHoder=(ViewHoder)convertView.getTag();
        }
        // Visibility is set on every bind because recycled rows may carry the other state.
        if(!"".equals(type)){
            viewHoder.stored_text_cb.setVisibility(View.GONE);
            viewHoder. stored_fx.setVisibility(View.GONE);
        }else {
            viewHoder.stored_text_cb.setVisibility(View.VISIBLE);
            viewHoder. stored_fx.setVisibility(View.VISIBLE);
        }
        final ProList pl=ProList.get(position);
        imageLoader.displayImage("http://img.mall.example/"+pl.getSmallImg(), viewHoder.stored_img, options);
        viewHoder.stored_text.setText(pl.getProductName());
        // Example: "¥10.00 / 赚 ¥3.00" puts "赚" at index 9, so the 8dp size covers indexes 9 to 12
        // ("赚 ¥") and red runs from index 9 to the end.
        String  str="¥"+pl.getPriceStr()+" / 赚 ¥"+pl.getMakePriceStr();
        int index=str.indexOf("赚");
        SpannableString ss=getSizeSpanUseDip(context,str, index,index+3,8,context.getResources().getColor(R.color.red));
        viewHoder.stored_text_z.setText(ss);
        // The listener is rebound on each bind so a recycled row removes the product now shown,
        // not the earlier one.
        viewHoder. stored_text_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               xiajia(pl);
            }
        });

        return convertView;
    }
    /** 字符中某段文字使用dip作为单位设置字号*/
    public SpannableString getSizeSpanUseDip(Context context, String str, int start, int end, int dipSize, int color){
        SpannableString ss = new SpannableString(str);
        AbsoluteSizeSpan ass=new AbsoluteSizeSpan(dipSize,true);//第二个参数boolean
        ss.setSpan(ass,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color),start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  ss;
    }
      class ViewHoder {
        ImageView stored_img, stored_text_cb, stored_fx;
        TextView stored_text, stored_text_z;
    }

    private void xiajia(final ProList pl){
        // The server toggles the product's shelf state for this ID; for a product already on the
        // shelf, this takes it off.
        String url="https://m.mall.example/API/MicroShop/OperShopPro";
        if(BaseActivity.share==null){
            BaseActivity.share = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        }
        String app_user_id=BaseActivity.share.getString("app_user_id","");
        JSONObject object=new JSONObject();
        try {
            object.put("ID",pl.getID());
            object.put("Type","p");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json=object.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorize",app_user_id)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Add(){
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Only Code "1" changes anything; any other reply leaves the list as it is
                        // and shows nothing.
                        if("1".equals(response)){
                            // Removes the item from the list this adapter was given, so the
                            // caller's list shrinks as well.
                            ProList.remove(pl);
                            CustomToast.showToast(context,"\t\t\t"+Message+"\n已上架"+num+"个商品");
                            // Posts the tag "Dp" with the remaining list size so subscribers can
                            // update their count.
                            EventBus.getDefault().post(new MYEvenBus("Dp",ProList.size()));
                        }
                    }
                });

    }
    /**
     * Returns Code from the JSON body, storing Message each time and num only on "1". It returns
     * "" if the body cannot be parsed or has no Code.
     */
    private  abstract class  Add extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String res=response.body().string();
            String code="";
            try {
                JSONObject object=new JSONObject(res);
                code=object.getString("Code");
                Message=object.getString("Message");
                if("1".equals(code)){
                    num=object.getString("Data"); //放着上架的个数
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }
}
