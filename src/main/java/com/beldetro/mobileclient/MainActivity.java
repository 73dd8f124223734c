/*
 * Hosts one WebView that loads the mobile home page and rebuilds a native title bar from each URL
 * it starts loading. The WebViewClient callbacks share state with the rest of the activity:
 * onPageStarted records currentUrl and sets the title, onReceivedError shows the failure view and
 * sets isErrorOccur, and the reload listener clears that flag before reloading. The loading
 * overlay stays up from findView until a home page finishes loading. The back key reads currentUrl
 * to choose between a double-press exit and history navigation.
 */
package com.beldetro.mobileclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetro.mobileclient.core.BaseActivity;
import util.Logger;
import com.beldetro.mobileclient.view.LoadFailedView;
import com.beldetro.mobileclient.widget.EpzLoadingView;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "MainActivity";
	private WebView mWebView;
	private RelativeLayout mTitleLayout;
	private TextView mTitleView;
	private ImageView mTitleBack;
	
	private EpzLoadingView mLoadingView;
	private LoadFailedView mLoadFailedView;
	/**
	 * Cleared only by the reload button; while true, onPageStarted leaves the failure view
	 * showing, so a failed page is not hidden when the next load starts.
	 */
	private boolean isErrorOccur = false;
	
	/**
	 * Written in onPageStarted and read by onKeyDown; while null, back presses fall through to
	 * WebView history.
	 */
	private String currentUrl = null;
	/**
	 * Starting at 0 makes the first back press on a top-level page always fall outside the
	 * one-second window, so it only shows the toast.
	 */
	private long lastSystemTime = 0;
	private Handler mHandler = new Handler();
	
	/**
	 * Exceptions from startActivity are printed and swallowed, so the caller gets no sign of
	 * failure.
	 */
	public static void startMainActivity(Activity activity){
		try {
			Intent intent = new Intent(activity,MainActivity.class);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//开始友盟更新检查
		startUmengUpdate();
	}
	
	/**
	 * Each call is wrapped on its own, so a failure setting the network flag still lets the update
	 * check run; false permits checks on any network, not only Wi-Fi.
	 */
	private void startUmengUpdate(){
		try {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			UmengUpdateAgent.update(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findView() {
		// All view fields are assigned before initWebView, whose callbacks use mLoadFailedView and
		// mLoadingView.
		mWebView = (WebView) findViewById(R.id.id_main_webview);
		mTitleLayout = (RelativeLayout) findViewById(R.id.id_main_title_layout);
		mTitleView = (TextView) findViewById(R.id.id_main_title_view);
		mTitleBack = (ImageView) findViewById(R.id.id_main_back);
		mTitleBack.setOnClickListener(this);
		
		mLoadingView = (EpzLoadingView) findViewById(R.id.id_main_loadingView);
		// Only onPageFinished on a home URL hides this overlay again; if that page never finishes,
		// it stays visible.
		mLoadingView.setVisibility(View.VISIBLE);
		
		
		mLoadFailedView = (LoadFailedView) findViewById(R.id.id_main_loadfailedView);
		mLoadFailedView.setReloadViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isErrorOccur = false;
				if(mWebView != null){
					mWebView.reload();
				}
			}
		});
		
		initWebView();
	}
	
	/**
	 * The back button is shown first and hidden again only for the user center and for unmatched
	 * URLs. The first matching substring wins, so ".../index.php?r=mobile/order-home&id=3" gets
	 * title_order_home with the back button visible.
	 */
	private void resetTitleLayout(String url){
		mTitleBack.setVisibility(View.VISIBLE);
		if(url != null && url.contains("/index.php?r=mobile/user-center")){
			setTitleView(View.VISIBLE,R.string.app_name);
			mTitleBack.setVisibility(View.GONE);
		}else if(url != null && url.contains("/index.php?r=mobile/coupon-list")){
			setTitleView(View.VISIBLE,R.string.title_coupon_list);
		}else if(url != null && url.contains("/index.php?r=mobile/order-home")){
			setTitleView(View.VISIBLE,R.string.title_order_home);
		}else if(url != null && url.contains("/index.php?r=mobile/order-add")){
			setTitleView(View.VISIBLE,R.string.title_order_add);
		}else if(url != null && url.contains("/index.php?r=mobile/about")){
			setTitleView(View.VISIBLE,R.string.title_about);
		}else if(url != null && url.contains("/index.php?r=mobile/login")){
			setTitleView(View.VISIBLE,R.string.title_login);
		}else if(url != null && url.contains("/index.php?r=mobile/user-agreement")){
			setTitleView(View.VISIBLE,R.string.title_user_agreement);
		}else if(url != null && url.contains("/index.php?r=mobile/common-problem")){
			setTitleView(View.VISIBLE,R.string.title_common_problem);
		}else if(url != null && url.contains("/index.php?r=mobile/feedback")){
			setTitleView(View.VISIBLE,R.string.title_feedback);
		}else if(url != null && url.contains("/index.php?r=mobile/zhaopin")){
			setTitleView(View.VISIBLE,R.string.title_zhaopin);
		}else if(url != null && url.contains("/index.php?r=mobile/custom-list")){
			setTitleView(View.VISIBLE,R.string.title_custom_list);
		}else if(url != null && url.contains("/index.php?r=mobile/custom-add")){
			setTitleView(View.VISIBLE,R.string.title_custom_add);
		}else if(url != null && url.contains("/index.php?r=mobile/package-list")){
			setTitleView(View.VISIBLE,R.string.title_package_list);
		}else {
			setTitleView(View.VISIBLE,R.string.app_name);
			mTitleBack.setVisibility(View.GONE);
		}
	}
	
	private void setTitleView(int titleLayoutVisibility,int titleResId){
		if(mTitleLayout != null){
			mTitleLayout.setVisibility(titleLayoutVisibility);
		}
		if(mTitleView != null){
			mTitleView.setText(titleResId);
		}
	}
	
	private void initWebView(){
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				resetTitleLayout(url);
				Logger.d(TAG, "webview onPageStarted.url is " + url);
				if(!isErrorOccur){
					mLoadFailedView.setVisibility(View.GONE);
				}
				currentUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.d(TAG, "webview onPageFinished.url is " + url);
				// Only a URL containing the home route hides the overlay, and only after a 400 ms
				// delay on mHandler.
				if(url != null && url.contains("r=mobile/h5")){
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mLoadingView.setVisibility(View.GONE);
						}
					}, 400);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d(TAG, "webview shouldOverrideUrlLoading.url is " + url);
				// Only these three schemes are handed to another app through ACTION_VIEW, and a
				// failure such as no matching handler is only printed. Every other URL is reloaded
				// in this WebView, and returning true in both cases stops the WebView from
				// handling the navigation itself.
				if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}						
				}else{
					view.loadUrl(url);					
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logger.d(TAG, "webview onReceivedError.url is " + failingUrl);
				mLoadFailedView.setVisibility(View.VISIBLE);
				// The flag keeps the failure view visible through later page starts until the
				// reload button clears it.
				isErrorOccur = true;
			}
			
		});
		mWebView.loadUrl("https://www.clinic-portal.example?r=mobile/h5");
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			handled = true;
			// The home, user-center and order-list pages count as top-level. For example, a press
			// at 5000 ms with lastSystemTime 0 gives a gap of 5000, which is not under 1000, so it
			// shows the toast and stores 5000. A second press at 5600 gives a gap of 600, so the
			// activity finishes.
			if(currentUrl != null && (currentUrl.contains("r=mobile/h5")
					|| currentUrl.contains("/index.php?r=mobile/user-center") 
					|| currentUrl.contains("/index.php?r=mobile/order-list"))){
				//判断是否为快速点击两次退出
				if(System.currentTimeMillis() - lastSystemTime < 1000){
					finish();
				}else{
					lastSystemTime = System.currentTimeMillis();
					Toast.makeText(getApplicationContext(), R.string.tip_serial_clicked, Toast.LENGTH_SHORT).show();
				}
			}else if(mWebView != null && mWebView.canGoBack()){
				mWebView.goBack();
			}
			
		}else{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_main_back:
			if(mWebView != null){
				mWebView.goBack();
			}
			break;

		default:
			break;
		}
	}

}
