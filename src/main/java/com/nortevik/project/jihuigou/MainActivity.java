/*
 * Shows the entry screen with two buttons: one opens CollegeActivity with type "kd" and the other
 * opens LoginActivity. Unless the isgx extra is "1", it starts a thread that sends the app config
 * request. Load parses the reply into fields that onResponse reads, and onResponse may show the
 * same update dialog as the main screen. initview wires the buttons in onCreate whatever happens
 * to the request.
 */
package com.nortevik.project.jihuigou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nortevik.project.jihuigou.appstar.LoginActivity;
import com.nortevik.project.jihuigou.store.CollegeActivity;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Des app引导首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private Button kaidian_one;
	private Button login_one;
	private String isgx;
	private String Ver_name;
	/**
	 * Set to this instance in onCreate.
	 */
	public static Activity mainactivity = null;
	private double APP_ForceUpdate;
	private String APP_DownLoadUrl;
	private String APP_AndroidVersionName;

	/**
	 * Swallows the first Back press so the update dialog stays open; other keys fall through.
	 */
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainactivity = this;
		isgx = getIntent().getStringExtra("isgx");
		if (!"1".equals(isgx)) {
			// The thread only starts the request; initview below runs without waiting for it.
			Thread cc = new Thread(new Runnable() {
				public void run() {
					Log.d("UpdateCheck", "I am a sub thread");
					code_name();
				}
			}, "sub  thread");
			cc.start();
		}
		initview();
	}

	public void code_name() {
		String url = "https://m.mall.example/API/Basic/GetSysConfigByApp";
		OkHttpUtils.get().url(url).build().execute(new Load() {
			@Override
			public void onError(Request request, Exception e) {
				// Rebinds the same two listeners initview already set in onCreate, so an error
				// changes nothing visible.
				MainActivity.this.initview();
			}

			@Override
			public void onResponse(String response) {
				int vercode = getVerCode(MainActivity.this);
				// Only a Code of "1" can show the prompt. It appears when the server's version
				// name, parsed as an integer, exceeds the installed version code, for example 12
				// against 11; a name that is not a whole number (e.g. "1.2") or is missing shows none.
				if ("1".equals(response)) {
					if (APP_AndroidVersionName != null && APP_AndroidVersionName.matches("\\d{1,9}")
							&& Integer.parseInt(APP_AndroidVersionName) > vercode) {

						final AlertDialog alertDialog;
						View view = LayoutInflater.from(MainActivity.this)
								.inflate(R.layout.ban_x_dialog, null);
						// A value other than 1 or 2 leaves ban_no as laid out.
						if (APP_ForceUpdate == 1) {
							view.findViewById(R.id.ban_no).setVisibility(
									View.GONE);
						} else if (APP_ForceUpdate == 2) {
							view.findViewById(R.id.ban_no).setVisibility(
									View.VISIBLE);
						}
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								MainActivity.this);
						alertDialog = alertDialogBuilder.create();
						alertDialog.setView(view);
						alertDialog.setOnKeyListener(keylistener);
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable());
						view.findViewById(R.id.quxiao).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
						view.findViewById(R.id.comit_xiaz).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// A missing or empty link closes the dialog and shows a
										// toast. Otherwise the link opens through ACTION_VIEW and
										// the dialog stays up.
										if (APP_DownLoadUrl == null
												|| "".equals(APP_DownLoadUrl)) {
											alertDialog.dismiss();
											Toast.makeText(MainActivity.this,
													"下载链接无效",
													Toast.LENGTH_SHORT).show();
										} else {
											Uri uri = Uri.parse(APP_DownLoadUrl);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									}
								});
						alertDialog.show();
					}
				}
			}
		});
	}

	private void initview() {
		kaidian_one = (Button) this.findViewById(R.id.kaidian_one);
		login_one = (Button) this.findViewById(R.id.login_one);
		login_one.setOnClickListener(this);
		kaidian_one.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.kaidian_one:
			intent = new Intent(this, CollegeActivity.class);
			intent.putExtra("type", "kd");
			startActivity(intent);
			inacvivity(MainActivity.this);
			break;
		case R.id.login_one:
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			inacvivity(MainActivity.this);
			break;
		default:
			break;
		}
	}

	private abstract class Load extends
			com.zhy.http.okhttp.callback.Callback<String> {
		@Override
		public String parseNetworkResponse(Response response)
				throws IOException {
			// Sets the config fields on the activity and returns only Code, or "" if the body is
			// not JSON with a Code. A failure after Code still returns that code, with the fields
			// only partly updated.
			String res = response.body().string();
			String code = "";
			try {
				JSONObject obj = new JSONObject(res);
				code = obj.getString("Code");
				String data = obj.getString("Data");
				JSONObject dataobj = new JSONObject(data);
				Ver_name = dataobj.getString("APP_AndroidVersion");
				APP_ForceUpdate = dataobj.getDouble("APP_ForceUpdate");
				APP_DownLoadUrl = dataobj.getString("APP_DownLoadUrl");
				APP_AndroidVersionName = dataobj
						.getString("APP_AndroidVersionName");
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

}
