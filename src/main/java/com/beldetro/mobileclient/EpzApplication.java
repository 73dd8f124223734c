/*
 * Sets up app-wide state when the process starts. It stores itself as a static singleton,
 * registers on the event bus, sends startup commands to the background services, and configures
 * the image loader and other SDKs. It refreshes the service type resolver when a user is already
 * logged in. From then on it listens for bus events with code 6, and on those it pushes the
 * session's alias and tags to JPush, splitting the stored tag string on '|'.
 */
package com.beldetro.mobileclient;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import event.EventBus;
import event.ServiceTypeResolver;

import location.LocationHelper;

import util.AppUtils;
import util.Logger;
import util.UserSession;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bugtags.library.Bugtags;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.beldetro.mobileclient.sdk.weixin.WeixinSdk;
import com.beldetro.mobileclient.service.EpzService;
import com.beldetro.mobileclient.service.NetworkService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class EpzApplication extends Application implements EventBus.EventListener {

	static final String TAG = EpzApplication.class.getSimpleName();

	final TagAliasCallback aliasCallback = new AliasCallback(this);

	static final int ALIAS_REQUEST_CODE = 1001;

	static final String MSG_KEY_ALIAS = "msg_key_alias";
	static final String MSG_KEY_TAGS = "msg_key_tags";

	final Handler handler = new MessageHandler(this);

	/**
	 * 缓存一些数据.
	 */
	private ArrayList cachedItems;

	/**
	 * Null until the framework has run onCreate, so getInstance() returns null before that.
	 */
	private static EpzApplication instance;

	public static EpzApplication getInstance() {
		return instance;
	}

	@Override public void onCreate() {
		super.onCreate();

		// Assigned before anything else so getInstance() already returns this object during the
		// setup calls below.
		instance = this;
		AppUtils.init(this);

		EventBus.getDefault().register(this);

		// The capacity 3 only sizes the first backing array; the list still grows past it.
		cachedItems = new ArrayList(3);

		initServices();
		// init must run before refresh, and refresh only happens when a session is already logged
		// in.
		ServiceTypeResolver.getInstance().init(getApplicationContext());

		if (UserSession.getInstance().isLoggedIn()) {
			ServiceTypeResolver.getInstance().refresh();
		}
	}

	public ArrayList getCachedItems() {
		return cachedItems;
	}

	@Override public void onTerminate() {
		EventBus.getDefault().unregister(this);
		LocationHelper.getInstance().stop();
		super.onTerminate();
	}

	public void initServices() {
		// These two commands sit outside the try, so an exception here is not caught by it.
		NetworkService.startCommand(getApplicationContext(), NetworkService.COMMAND_DEVICES_REGISTER);
		NetworkService.startCommand(getApplicationContext(), NetworkService.COMMAND_UPLOAD_LOCATION);
		// Any exception in image loader, EpzService or Bugtags setup is logged, and the remaining
		// steps in the block are skipped. The Weixin init after the block still runs.
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			// LIFO processing loads the most recently requested image first, MD5 hashes name the
			// disk cache files, and only one size per image is kept in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader.getInstance().init(config);

			EpzService.startCommand(getApplicationContext(), EpzService.COMMAND_INIT_SERVICE);

			Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
		} catch (Exception e) {
			Logger.e(TAG, Log.getStackTraceString(e));
		}

		WeixinSdk.init(getApplicationContext());
	}

	@Override public void onEventHandler(EventBus.EventMessage message) {
		// When notifications are off, the alias and tags are always pushed. When they are on, they
		// are pushed only if the event carries Boolean true, so a null or false payload does
		// nothing.
		if (message.code == 6) {
			if (!UserSession.isNotifyEnabled()) {
				//更新alias和tags.
				updateAliasAndTags();
			} else if (message.data != null && (Boolean) message.data) {
				//更新alias和tags.
				updateAliasAndTags();
			}
		}
	}

	private void updateAliasAndTags() {

		String alias = UserSession.getInstance().getAlias();
		String tags = UserSession.getInstance().getTags();

		Set<String> tagSet = new HashSet<String>();

		// Tags are split on '|', so "a|b|a" gives the set {a, b}. A null or empty string sends an
		// empty set.
		if (!TextUtils.isEmpty(tags)) {
			String[] tagAry = tags.split("\\|");
			for (String t : tagAry) {
				tagSet.add(t);
			}
		}

		// JPush reports the result to aliasCallback, which was built with this instance.
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, tagSet, aliasCallback);
	}
}
