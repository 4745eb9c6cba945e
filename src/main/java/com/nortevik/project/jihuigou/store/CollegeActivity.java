/*
 * Hosts a web page inside a WebView and links it to native screens. The "type" extra picks the
 * page address in initview; a StateLayout then wraps the inflated layout, the login value is
 * written as a cookie for that address, and the page is loaded. Links to the page's own host stay
 * in the WebView, while all others go to an outside viewer. Page script calls WebAppAndroid to
 * close the screen, open payment or shop setup, share, or copy text, and a long press on an image
 * can save it to the gallery after a storage permission check.
 */
package com.nortevik.project.jihuigou.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.nortevik.project.jihuigou.R;
import com.nortevik.project.jihuigou.home.ZfActivity;
import com.nortevik.project.jihuigou.setshop.SetShopActivity;
import com.nortevik.project.jihuigou.utils.ActionSheetDialog;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.nortevik.project.jihuigou.utils.CustomToast;
import com.nortevik.project.jihuigou.utils.DownPicUtil;
import com.nortevik.project.jihuigou.utils.DownPicUtil.DownFinishListener;
import com.nortevik.project.jihuigou.utils.StateLayout;
import com.nortevik.project.jihuigou.utils.StateLayout.OnReloadListener;

import java.io.FileNotFoundException;
import java.util.List;

public class CollegeActivity extends BaseActivity implements OnClickListener{
	private WebView webview_fu;
	/**
	 * Static handle to the most recently created instance, set in initview, so other classes can
	 * reach it.
	 */
	public static Activity coll;
	private View successView;
	private StateLayout stateLayout;
	/**
	 * Page address chosen in initview; it also serves as the base for the host check in
	 * shouldOverrideUrlLoading and for the reload listener.
	 */
	String url;
	private Bitmap bitmap;
	 /**
	  * Request codes matched in permissionListener and passed to the settings dialog.
	  */
	 private static final int REQUEST_CODE_PERMISSION_MULTI = 101;
	    private static final int REQUEST_CODE_SETTING = 300;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initview sets the content view itself, through load_c_s_c.
		initview();
	}
	
	@Override
    public void onBackPressed() {
		finish();
		outacvivity(CollegeActivity.this);
    }
	/**
	 * Inflates a new layout on every call; load_c_s_c calls it once to give the StateLayout its
	 * success view.
	 */
	public View getsuccessView() {
		successView = View.inflate(this, R.layout.activity_college, null);
		return successView;
	}
	/**
	 * Must run before any findViewById, because the WebView exists only after setContentView here.
	 */
	private void load_c_s_c() {
		RelativeLayout lin = new RelativeLayout(this);
		stateLayout = new StateLayout(this);
		lin.addView(stateLayout);
		stateLayout.bindSuccessView(getsuccessView());
		setContentView(lin);

		stateLayout.setOnReloadListener(new OnReloadListener() {

			@Override
			public void onReload() {
				// Reload reuses the address picked in initview.
				webview_fu.loadUrl(url);
			}
		});
		stateLayout.showLoadingView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and closes the screen only when there is no history;
		// true is returned, consuming the key, only in the go-back case.
		if (keyCode == KeyEvent.KEYCODE_BACK ){
			if(webview_fu.canGoBack()){
				webview_fu.goBack();
				return true;
			}else{
				finish();
				outacvivity(CollegeActivity.this);
			}
		}
        return false;
    }

	private void initview() {
		coll = this;;
		// Unknown or missing types fall through to the article list page.
		String type=getIntent().getStringExtra("type");
		if("pt".equals(type)){
			url="https://m.shop-app.example/app/#/fightgroup/?app=android";
		}else if("dd".equals(type)){
			url="https://m.shop-app.example/app/#/fgorderlist/?app=android";
		}else if("cg".equals(type)){
			String OrderCode=getIntent().getStringExtra("OrderCode");
			// The OrderCode extra is spliced into the path; if the extra is absent, Java string
			// concatenation puts the text "null" there.
			url="https://m.shop-app.example/app/#/payresult/"+OrderCode+"?app=android";
		}else if("Lj".equals(type)){
			url="https://m.shop-app.example/app/index.html#/amountreport/1?app=android";
		}else if("kd".equals(type)){
			url="https://m.shop-app.example/app/index.html#/setupService/OpenShopServer?app=openshop";
		}else if("xz_c".equals(type)){
			url="https://m.shop-app.example/app/#/setupService/Biaozhuen?app=android";
		}else if("jhgkf".equals(type)){
			url="https://m.shop-app.example/app/#/kefu?app=android";
		}else{
			url="https://m.shop-app.example/app/index.html#/articleList?app=android";
		}
		// Must come before the findViewById below, which would otherwise find no WebView.
		load_c_s_c();
		webview_fu=(WebView)findViewById(R.id.wdsxy_webview);  
		// Page script reaches the @JavascriptInterface methods of WebAppAndroid through the global
		// name AndroidWebView.
		webview_fu.addJavascriptInterface(new WebAppAndroid(this), "AndroidWebView");  
		WebSettings webSettings = webview_fu.getSettings();  
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);  
		webSettings.setUseWideViewPort(true); //设定支持viewport
		webSettings.setLoadWithOverviewMode(true);   // 缩放至屏幕的大小  
		webSettings.setSupportZoom(true); //设定支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		// Serves a cached copy, even an expired one, before going to the network.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设定缓存模式
		webSettings.setAllowFileAccess(true);  
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开窗口
		webSettings.setLoadsImagesAutomatically(true);  // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
		// Same-host links load in place; any other link, including one whose parsed address has no
		// host, goes to an ACTION_VIEW intent. The parameter url shadows the field, so the page
		// address is read through CollegeActivity.this. Returning true means the WebView never
		// navigates by itself.
		webview_fu.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// 只在本页的网站内打开（它能调用AndroidWebView），别的网址交给浏览器
				if(Uri.parse(url).getHost()!=null&&Uri.parse(url).getHost().equals(Uri.parse(CollegeActivity.this.url).getHost())){
					view.loadUrl(url); 
				}else{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}  
		});
		webview_fu.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press only asks for storage permission; the image check and the save menu
				// run in permissionListener once permission is granted. Returning true keeps the
				// WebView from handling the press.
				AndPermission.with(CollegeActivity.this)
				.requestCode(REQUEST_CODE_PERMISSION_MULTI)
                .permission(Permission.STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(CollegeActivity.this, rationale).show();
                    }
                })
                .start();
				return true;
			}
		});
		// The cookie is set before the first load so that request already carries it.
		synCookies(CollegeActivity.this, url);
		webview_fu.loadUrl(url);  
		
		// Shows the page view at once, without waiting for the load to finish.
		stateLayout.showSuccessView();
	}
	
private PermissionListener permissionListener = new PermissionListener() {
        
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                // On grant, the hit test of the last touch decides: only image or image-link
                // targets open the save menu, and getExtra gives the image address.
                case REQUEST_CODE_PERMISSION_MULTI: {
                	 /*获取图片的url*/  
                    WebView.HitTestResult hitTestResult = webview_fu.getHitTestResult();  
            		// 如果是图片类型或者是带有图片链接的类型  
            		if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||  
            		hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {  
		                // 获取图片路径  
		                final String url = hitTestResult.getExtra();  
		                // A sheet that cannot be dismissed by touching outside, with a single save
		                // item.
		                ActionSheetDialog aksd = new ActionSheetDialog(CollegeActivity.this).builder()
		                        .setCancelable(false).setCanceledOnTouchOutside(false)
		                        .addSheetItem(
                                "保存图片",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                    	// DownPicUtil reports the saved file path through
                                    	// getDownPath; the path travels in a Message so the
                                    	// gallery work runs in mhandler's handleMessage.
                                    	DownPicUtil.downPic(url, new DownFinishListener() {
											
											@Override
											public void getDownPath(String str) {
												Message msg = Message.obtain();
				                		        msg.obj = str;
				                		        mhandler.sendMessage(msg);
											}
										});
                                    }
                                });
		        aksd.show();
                	}
                }
                break;
            }
        }
        
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Denial shows a toast; if the user chose never to be asked again, a dialog leading to
            // the settings screen is shown as well.
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_MULTI: {
                	CustomToast.showToast(CollegeActivity.this, "权限获取失败");
                }
                break;
            }
            
            // 用户勾选了不再询问
            // 提示用户打开权限
            if (AndPermission.hasAlwaysDeniedPermission(CollegeActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(CollegeActivity.this, REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };

	 						
	/*
	* 把登录标识写入页面地址的cookie，供h5页面取得登录态
	* @param cx
	* @param url
	*/
	public void synCookies(Context cx, String url) {
	CookieSyncManager.createInstance(cx);
	android.webkit.CookieManager cookieManager = CookieManager.getInstance();
	cookieManager.setAcceptCookie(true);//设置是否允许使用cookie
	// Session cookies are cleared before the login cookie is added; the Secure attribute limits
	// that cookie to HTTPS requests.
	cookieManager.removeSessionCookie();
	
	cookieManager.setCookie(url, "Authorize="+getapp_user_id()+"; Secure");
	// sync flushes the cookie store before the page is loaded.
	CookieSyncManager.getInstance().sync();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_black:
			finish();
			outacvivity(CollegeActivity.this);
			break;
		default:
			break;
		}
	}
	/**
	 * Built without a looper argument, so it handles messages on the thread that created the
	 * activity, the main thread, where the toast can be shown.
	 */
	Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            String abs = (String) msg.obj;
            // The file name is the last path segment: "/a/b/c.jpg" gives "c.jpg".
            String[] split = abs.split("/");
            String fileName = split[split.length - 1];
            try {
                // insertImage copies the file into MediaStore under that name; a missing file
                // throws FileNotFoundException, which is only logged, and the scan broadcast and
                // toast still follow.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver()
                        , abs, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //最后通知图库更新  
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + abs)));
            Toast.makeText(CollegeActivity.this, "图片保存图库成功", Toast.LENGTH_LONG).show();
        }
    };
	/**
	 * Each method runs one native action for the page: closing this screen, opening another,
	 * sharing or copying.
	 */
	public class WebAppAndroid {
		Context mContext;
		public WebAppAndroid(Context c) {
	        mContext = c;
	    }
		@JavascriptInterface
		public void view_back(){
			finish();
			outacvivity(CollegeActivity.this);
			
		}
		@JavascriptInterface
		public void view_confirm(){
			Intent intent=new Intent(CollegeActivity.this, ZfActivity.class);
			intent.putExtra("html", true);
			startActivity(intent);
			inacvivity(CollegeActivity.this);
		}
		@JavascriptInterface
		public void good_show(final String link_url,final String img_url,final String title,final String desc,final String type){
			Log.i("oye", "link_url:"+link_url);
			Log.i("oye", "img_url:"+img_url);
			Log.i("oye", "title:"+title);
			Log.i("oye", "desc:"+desc);
			Log.i("oye", "type:"+type);
			OnekeyShare oks = new OnekeyShare();
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(title);
			// text是分享文本，没有描述时使用标题
			if(TextUtils.isEmpty(desc)){
				oks.setText(title);
			}else{
				oks.setText(desc);
			}
			oks.setUrl(link_url);
			oks.setTitleUrl(link_url);
			oks.setImageUrl(img_url);
			if(type.equals("wx")){
				oks.setPlatform(Wechat.NAME);
			}else if(type.equals("wxf")){
				oks.setPlatform(WechatMoments.NAME);
			}else if(type.equals("qq")){
				oks.setPlatform(QQ.NAME);
			}else if(type.equals("qqf")){
				oks.setPlatform(QZone.NAME);
			}
			// 启动分享GUI
			oks.show(CollegeActivity.this);
		}
		@JavascriptInterface
		@SuppressLint("NewApi")
		public void copy_url(String copyurl){
			/*复制到剪切板*/  
		    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
		    ClipData mClipData = ClipData.newPlainText("Label",copyurl);  
		    cm.setPrimaryClip(mClipData); 
		    Toast.makeText(CollegeActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
		}
		@JavascriptInterface
		public void view_openshop(){
			Intent SetShop=new Intent(CollegeActivity.this, SetShopActivity.class);
			SetShop.putExtra("type", "2");
			startActivity(SetShop);
			inacvivity(CollegeActivity.this);
	    }
	}
}
