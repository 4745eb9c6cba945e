/*
 * Signs a user in by phone number and verification code. sendcode posts the number to request a
 * code and, when the reply succeeds, starts a 60-second countdown on the request button. login_d
 * posts the number and code; when the reply succeeds, it closes the main screen and opens
 * AppActivity. Each request uses a callback subclass whose parseNetworkResponse reads Code and
 * Message from the JSON reply, writes Message into the shared field and returns Code. onResponse
 * then compares that Code with "1" and toasts Message. The activity also exposes itself through
 * the static field login.
 */
package com.nortevik.project.jihuigou.appstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.AppActivity;
import com.nortevik.project.jihuigou.MainActivity;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.mine_activity.Web_FwActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CountDownTimerUtils;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView huoqu;
	private EditText phone;
	private EditText yanzm;
	private TextView xi;
	private Button login_com;
	/**
	 * Server message from the latest reply, written by either parser before onResponse runs and
	 * shown as a toast whatever the outcome.
	 */
	private String Message;
	/**
	 * Holds the current instance, assigned in onCreate, so it can be reached without a reference
	 * passed in.
	 */
	public static Activity login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loing);
		login = this;
		initview();
	}

	private void initview() {
		View login_top = findViewById(R.id.login_top);
		TextView top_text = (TextView) login_top.findViewById(R.id.top_text);
		top_text.setText("手机登录");
		ImageView top_black = (ImageView) login_top.findViewById(R.id.top_black);
		top_black.setOnClickListener(this);
		huoqu = (TextView) findViewById(R.id.huoqu);
		xi = (TextView) findViewById(R.id.xi);
		xi.setText(Html.fromHtml("登录代表您已阅读并同意" + "<font color=\"#000000\">《机惠购服务协议》</font>"
				+ "内容"));
		huoqu.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		yanzm = (EditText) findViewById(R.id.yanzm);
		login_com = (Button) findViewById(R.id.login_com);
		login_com.setOnClickListener(this);
		TextView text_kaid = (TextView) findViewById(R.id.text_kaid);
		text_kaid.setOnClickListener(this);
		xi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huoqu:// 获取验证码
			sendcode();
			break;
		case R.id.login_com:// 确认登录
			login_d();
			break;
		case R.id.top_black: // 返回键
			this.finish();
			outacvivity(LoginActivity.this);
			break;
		case R.id.text_kaid: // 开店链接
			Intent intent = new Intent(LoginActivity.this, CollegeActivity.class);
			intent.putExtra("type", "kd");
			startActivity(intent);
			inacvivity(LoginActivity.this);
			break;
		case R.id.xi: // 登录代表您已阅读并同意《机惠购服务协议》内容
			Intent intent2 = new Intent(LoginActivity.this, Web_FwActivity.class);
			intent2.putExtra("id", "4");
			startActivity(intent2);
			inacvivity(LoginActivity.this);
			break;
		default:

			break;
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		outacvivity(LoginActivity.this);
	}

	// 手机快捷登录
	public void login_d() {
		// Both fields are sent exactly as typed, empty or not, and the server's Code alone decides
		// the outcome.
		JSONObject obj = new JSONObject();
		try {
			obj.put("UserName", phone.getText().toString());
			obj.put("VerCode", yanzm.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://m.mall.example/API/Account/ShopLogin";
		// The reply body first passes through Login_DL.parseNetworkResponse, so onResponse
		// receives only the Code string it returned.
		OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(obj.toString()).build().execute(new Login_DL() {
					@Override
					public void onError(Request request, Exception e) {
						CustomToast.showToast(LoginActivity.this, "网络异常");
					}

					@Override
					public void onResponse(String response) {
						// Code "1" means success, and by this point the parser has already saved
						// Data as app_user_id. MainActivity.mainactivity must be non-null here
						// because finish is called on it directly.
						if ("1".equals(response)) {
							MainActivity.mainactivity.finish();
							Intent intent = new Intent(LoginActivity.this, AppActivity.class);
							intent.putExtra("isgx", "1");
							startActivity(intent);
							LoginActivity.this.finish();
							LoginActivity.this.inacvivity(LoginActivity.this);
						}
						// Runs on success and failure alike. If the reply was not valid JSON,
						// Message still holds the previous reply's text, or null before any reply.
						CustomToast.showToast(LoginActivity.this, Message);
					}
				});
	}

	// 获取验证码
	public void sendcode() {
		String phonestr = phone.getText().toString();
		JSONObject object = new JSONObject();
		try {
			object.put("Mobile", phonestr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String josn = object.toString();
		String url = "https://m.mall.example/API/Customer/SendVerifyCode";
		OkHttpUtils.postString().content(josn).mediaType(MediaType.parse("application/json; charset=utf-8")).url(url)
				.build().execute(new SendCode() {
					// A network failure leaves the button untouched and shows nothing.
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						if ("1".equals(response)) {
							// 60000 ms in total with 1000 ms ticks gives 60 one-second steps on
							// huoqu, and a fresh timer is created for each successful request.
							CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(huoqu, 60000, 1000);
							mCountDownTimerUtils.start();
						}
						CustomToast.showToast(LoginActivity.this, Message);
					}
				});
	}

	/**
	 * Parses the login reply: it returns Code, stores Message, and saves Data under app_user_id
	 * only when Code is "1". On a JSON error the fields read so far stay set. If Code itself is
	 * missing, "" is returned and onResponse treats the reply as a failure.
	 */
	private abstract class Login_DL extends Callback<String> {
		@Override
		public String parseNetworkResponse(final Response response) throws IOException {
			String res = response.body().string();
			String code = "";
			try {
				JSONObject object = new JSONObject(res);
				code = object.getString("Code");
				Message = object.getString("Message");
				if ("1".equals(code)) {
					String data = object.getString("Data");
					saveSharedPerferences("app_user_id", data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
	}

	/**
	 * Same parsing as Login_DL but saves nothing: it returns Code and stores Message.
	 */
	private abstract class SendCode extends Callback<String> {
		@Override
		public String parseNetworkResponse(final Response response) throws IOException {
			String res = response.body().string();
			String code = "";
			try {
				JSONObject object = new JSONObject(res);
				code = object.getString("Code");
				Message = object.getString("Message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
	}
}
