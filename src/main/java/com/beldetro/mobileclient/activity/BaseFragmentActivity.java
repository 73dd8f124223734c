/*
 * Common base for the app's activities. It keeps each page registered on the event bus for its
 * lifetime, forwards lifecycle and touch events to JPush, Umeng and Bugtags, and calls initViews
 * whenever a layout is set, so subclasses do their view lookup there. checkResponse is the shared
 * test for server replies. onEventHandler reacts to bus events: code 1 logs out and opens login, a
 * group of order codes shows a confirm dialog built from the order's prompt text, and two codes
 * refresh the order list and warn that grabbing an order failed.
 */
package com.beldetro.mobileclient.activity;

import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import event.EventBus;

import model.ApiRequest;
import model.ApiResponse;
import model.OrderInfo;

import util.AppUtils;
import util.UserSession;

import cn.jpush.android.api.JPushInterface;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.ConfirmDialog;
import com.beldetro.mobileclient.widget.ToastUtils;

/**
 * Activity基类
 */
public class BaseFragmentActivity extends AppCompatActivity implements EventBus.EventListener {

	/**
	 * Simple class name of the concrete subclass, fixed at construction.
	 */
	protected final String pageName;
	/**
	 * 是否显示过抢单失败的提示.
	 */
	static boolean grabOrderLoseShown = false;

	public BaseFragmentActivity() {
		pageName = getClass().getSimpleName();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventHandler receive bus events until onDestroy unregisters the
		// page.
		EventBus.getDefault().register(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * 设置布局后调用initViews初始化控件.
	 */
	public void setContentView(int layoutResID) {
		// Every setContentView(int) call runs initViews right after inflation, so subclass views
		// exist by the time onCreate goes on.
		super.setContentView(layoutResID);
		initViews();
	}

	/**
	 * 重写此方法, 需要把对象实例化成员变量的操作封装到initViews里面, 在setContentView时执行这些操作.
	 */
	protected void initViews() {
	}

	@Override protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		// Page timing is keyed by the full class name and is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getName());
		Bugtags.onResume(this);
	}

	@Override protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
		Bugtags.onPause(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Every touch is reported to Bugtags before normal dispatch; the return value is unchanged.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent event) {
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * close当前Activity
	 */
	public void finishPage() {
		finish();
	}

	/**
	 * 拦截返回事件
	 */
	@Override public void onBackPressed() {
		// Back goes through finishPage, so an override of finishPage also covers the back key and
		// the title-bar back button.
		finishPage();
	}

	/**
	 * 校验http请求返回的结果
	 * @param request 请求结果
	 * @param isFinish 自定义, 需要关闭当前页面, 返回true
	 * @return 请求成功返回true
	 */
	public boolean checkResponse(ApiRequest request, boolean isFinish) {
		// Any code other than 1000 fails: the message is toasted and false is returned. Only 1201
		// also posts the login-expired event, and it closes the page when isFinish is true. A code
		// of 1500, for example, just toasts and returns false.
		ApiResponse body = (ApiResponse) request.response;
		//logout 1201
		if (body.code != 1000) {
			ToastUtils.show(getApplicationContext(), body.message);
			if (body.code == 1201) {
				//登陆状态失效.
				EventBus.postLoginExpired();
				if (isFinish) {
					finishPage();
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 事件处理
	 * @param event
	 */
	@Override public void onEventHandler(EventBus.EventMessage event) {
		switch (event.code) {
		// Logs the session out, clears every notification posted by the app, then opens the login
		// page.
		case 1: {
			UserSession.logout();
			NotificationManagerCompat.from(getApplicationContext()).cancelAll();
			LoginActivity.launch(this);
		}
		break;

		// For these order codes, only the page on top shows a dialog, and only when promptText
		// splits on '|' into at least two parts. "Title|Sub" gives title "Title" and subtitle
		// "Sub"; any further parts are ignored.
		case 3121:
		case 3152:
		case 3163:
		case 3164:
		case 3191:
		case 3195:
		case 3251:
		case 3262:
		case 3294:

			//显示对话框.
			if (AppUtils.isTopActivity(this, getClass())) {
				final OrderInfo order = (OrderInfo) event.data;
				if (order.promptText != null) {
					String[] texts = order.promptText.split("\\|");
					if (texts != null && texts.length >= 2) {
						String title = texts[0];
						String subTitle = texts[1];

						// On the order detail page, only 3164 and 3262 open a dialog, with OK and
						// No listeners that get the order; other codes are dropped there. Every
						// other page gets a dialog with only an OK listener.
						if (getClass() == OrderDetailActivity.class) {
							switch (event.code) {
							case 3164:
							case 3262:
								ConfirmDialog.show(this, title, subTitle,
										new ConfirmCancelListener(this, this, order),
										getString(R.string.button_ok),
										new ConfirmNoListener(this, this, order),
										getString(R.string.button_no));
								break;

							default:
								return;
							}
						} else {
							ConfirmDialog.show(this, title, subTitle,
									new PushOrderListener(this, this, order),
									getString(R.string.button_ok), null, getString(R.string.button_no));
						}
					}
				}
			}
			break;

		//抢单失败处理.
		case 3232:
		case 3261:

			// The refresh is posted only while the order center activity is running.
			if (AppUtils.isActivityRunning(this, UserOrderCenterActivity.class)) {
				//刷新订单中心.
				EventBus.postOrderRefresh();
			}

			// The static flag is shared by all pages, so once one page has shown the warning, the
			// others skip it while the flag stays true. The warning appears on the order detail
			// page itself, or on another page only when order detail is not on top.
			if (!grabOrderLoseShown && (getClass() == OrderDetailActivity.class || !AppUtils
					.isTopActivity(getApplicationContext(), OrderDetailActivity.class))) {
				grabOrderLoseShown = true;

				ConfirmDialog.show(this, getString(R.string.grab_order_lose_title),
						getString(R.string.grab_order_lose_sub_title), new GrabOrderLoseListener(this),
						getString(R.string.my_know));
			}
			break;

		default:
			break;
		}
	}

}
