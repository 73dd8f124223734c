/*
 * Builds the "more" page from four parts: a four-row list from a string array, a version label, a
 * check-update row, and a logout button that asks for confirmation. The logout button is hidden
 * when no user is logged in. The update listener set in initViews is cleared again in onDestroy.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import adapter.MoreAdapter;
import util.AppUtils;
import util.UserSession;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreActivity extends BaseTitleFragmentActivity {

	private ListView listView;
	private List items;
	private Button logoutButton;private TextView versionText;
	
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, MoreActivity.class);
		activity.startActivity(intent);
	}
	
	
	
	@Override
	public String getPageTitle() {
		return getString(R.string.more);
	}


	/**
	 * 初始化list显示
	 */
	private void initList() {
		
		
		// Each row is a map holding a type flag and a name read from more_activity_items, so that
		// array needs at least four entries.
		items = new ArrayList();
	
		
		//获取list项
		String [] name_items = getResources().getStringArray(R.array.more_activity_items);
		
		//组装数据
		Map item1 = new HashMap();
		// type alternates 0, 1, 0, 1 across the four entries.
		item1.put("type", "0");
		item1.put("name", name_items[0]);
		
		Map item2 = new HashMap();
		item2.put("type", "1");
		item2.put("name", name_items[1]);

		Map item3 = new HashMap();
		item3.put("type", "0");
		item3.put("name", name_items[2]);
		
		Map item4 = new HashMap();
		item4.put("type", "1");
		item4.put("name", name_items[3]);
		
	
		
		//加入
		items.add(item1);
		items.add(item2);
		items.add(item3);
		items.add(item4);
		
		//显示
		MoreAdapter adapter = new MoreAdapter(this, items);
		// initList reads listView, so it must run after initViews has assigned it; onCreate calls
		// it after setContentView.
		listView.setAdapter(adapter);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initList();

	}

	@Override
	protected void initViews() {
		super.initViews();

		//注销
		logoutButton = (Button)findViewById(R.id.btn_logout);
		versionText=(TextView)findViewById(R.id.tv_verCode);
		// 初始化登录按钮
		if (!UserSession.getInstance().isLoggedIn()) {
			// When nobody is logged in the logout button is hidden; otherwise it keeps its layout
			// visibility.
			logoutButton.setVisibility(View.GONE);
		}
		
		//检查更新按钮
		View checkUpdateLayout=findViewById(R.id.layout_check_update);
		checkUpdateLayout.setOnClickListener(new CheckUpdateClickListener(this));

		// The label is "v" followed by the version name, so 2.1.0 gives "v2.1.0".
		versionText.setText("v"+ AppUtils.getVersionName(this));
		
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(new MoreItemClickListener(this));

		
		// 检查更新
		com.umeng.update.UmengUpdateAgent.setUpdateListener(new ListenerCallback(this));
		
		
		logoutButton.setOnClickListener(new LogoutClickListener(this));

	}
	
	/**
	 * 退出登录
	 */
	final void showLogoutConfirm() {
		// The confirm button of the dialog runs LogoutConfirmListener, and the cancel text is
		// passed as well.
		ConfirmDialog.show(this, getString(R.string.login_confirm), new LogoutConfirmListener(this),
				getString(R.string.confirm), null, getString(R.string.cancel));
	}
	

	
	@Override
	protected void onDestroy() {
		// Clearing the global update listener drops its reference to this activity once the
		// activity is destroyed.
		com.umeng.update.UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}



	
}
