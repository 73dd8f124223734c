/*
 * Shows the wallet balance, the withdrawable amount and a paged trade list, and leads to
 * withdrawal, QR payment or help. Wallet info, trade and bank info requests all report to
 * onResponse, which tells them apart by request.type. checkResponse sends only the first two
 * through the base check and leaves bank info codes to onResponse. refreshAll reloads the balance
 * and the trade list. It runs in initViews and again on event 7, which LoginActivity posts after
 * login, while event 1 blanks both.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.TradeAdapter;
import api.ApiUrls;
import event.EventBus;
import model.ApiRequest;
import model.BankInfoResponse;
import model.TradeListResponse;
import model.WalletResponse;
import parser.BankInfoParser;
import parser.TradeListParser;
import parser.WalletParser;
import util.UserSession;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.ListEmptyView;
import com.beldetro.mobileclient.widget.ToastUtils;
import com.beldetro.mobileclient.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.beldetro.mobileclient.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyWalletActivity extends BaseTitleFragmentActivity implements
		View.OnClickListener,ResponseListener {

	/**
	 * A value of -1 asks for the first trade page; afterwards this holds the cursor from the
	 * latest trade reply.
	 */
	private long cursor = -1;
    Mode refreshMode = Mode.PULL_FROM_START;

	private Button  withdrawButton;
	private TextView balanceText,cangetBalanceText;

	private PullToRefreshListView tradeList;
	private TradeAdapter tradeAdapter;
	private ImageView helpImage;

    /**
     * Tags each request so that onResponse and onError can route the replies.
     */
    public class RequestType {
		public static final int TYPE_WALLET_INFO = 1;
		public static final int TYPE_TRADE_LIST = 2;
		public static final int TYPE_BANK_INFO = 3;
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, MyWalletActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
	}

	@Override
	protected void initViews() {
		super.initViews();
		balanceText = (TextView) findViewById(R.id.tv_balance);
		cangetBalanceText=(TextView) findViewById(R.id.tv_cangetbalance);
		helpImage=(ImageView) findViewById(R.id.imageView);
		tradeList = (PullToRefreshListView) findViewById(R.id.id_wallet_trade_lv);
		tradeList.setMode(Mode.BOTH);
		tradeList.setOnRefreshListener(new TradeRefreshListener(this));
		tradeAdapter = new TradeAdapter(this);
		tradeList.setAdapter(tradeAdapter);

		withdrawButton = (Button) findViewById(R.id.id_bank_info);
		withdrawButton.setOnClickListener(this);
		helpImage.setOnClickListener(this);
		
		refreshAll();
	}

	private void refreshAll() {
		requestWalletInfo();
		// Wallet info is requested directly, while trades load through the list's refresh state.
		tradeList.setRefreshing();
	}

	private void requestWalletInfo() {
		ApiRequest request = new ApiRequest();
		request.url = ApiUrls.WALLET_INFO;
		request.type = RequestType.TYPE_WALLET_INFO;
		// No params are sent, and the loading text is passed along with the request.
		RequestManager.getInstance().request(this, request, null,
				new WalletParser(), this, getString(R.string.get_wallet_info));
	}

	private void requestTrades(long cursor) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cursor", String.valueOf(cursor));
		ApiRequest request = new ApiRequest();
		request.url = ApiUrls.TRADE_LIST;
		request.type = RequestType.TYPE_TRADE_LIST;
		RequestManager.getInstance().request(this, request, params,
				new TradeListParser(), this);
	}

	void loadPage(Mode mode) {
		if (mode == Mode.PULL_FROM_START) {
			// refresh all;
			requestTrades(-1);
		} else {
			requestTrades(cursor);
		}
	}

	private void showWalletInfo(WalletResponse walletResponse) {
		if (walletResponse == null) {
			withdrawButton.setEnabled(false);
			// With no reply the page shows 0.00 and withdrawal is disabled.
			balanceText.setText(String.format("%.2f", 0.00));
			cangetBalanceText.setText(getString(R.string.how_much_money_not_symbol,0.00));
		} else {
			// Withdrawal is enabled only when the withdrawable amount is above zero. A balance of
			// 12.5 shows as "12.50".
			withdrawButton.setEnabled(walletResponse.cangetBalance > 0);
			balanceText.setText(String.format("%.2f",walletResponse.balance));
			cangetBalanceText.setText(getString(R.string.how_much_money_not_symbol,walletResponse.cangetBalance));
		}
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.my_wallet);
	}

	@Override
	public TitleAction getTitleAction() {
		TitleAction action = new TitleAction();
		action.text = getString(R.string.scan_qrcode_pay);
		// This activity is the title action's listener, so taps on the action arrive in onClick.
		action.listener = this;
		return action;
	}

	private void requestBankInfo() {
		ApiRequest request = new ApiRequest();
		request.url = ApiUrls.BANK_INFO;
		request.type = RequestType.TYPE_BANK_INFO;
		RequestManager.getInstance().request(this, request, null,
				new BankInfoParser(), this, getString(R.string.static_data_loading));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.id_common_title_right_view:
			// QR payment opens only when the session holds a non-empty auth status; otherwise a
			// toast is shown.
			if(!TextUtils.isEmpty(UserSession.getInstance().getAuthStatus()))
			{
				ScanQRcodePayActivity.start(this);	
			}else{
				ToastUtils.show(MyWalletActivity.this, getString(R.string.auth_not_pass_not_using_function),Toast.LENGTH_SHORT);
			}
			
			break;
		case R.id.id_bank_info:
			// Withdrawal first fetches bank info, and that reply decides between the withdraw page
			// and card binding.
			requestBankInfo();
			break;
			
		case R.id.imageView:
			WebViewActivity.start(this, ApiUrls.HELP,getString(R.string.question));
			break;			
		}
	}

	@Override
	public void onResponse(ApiRequest request) {
		// The refresh spinner stops on every reply, including wallet info and bank info replies.
		tradeList.onRefreshComplete();
		if (checkResponse(request, false)) {
			switch (request.type) {
			case RequestType.TYPE_WALLET_INFO:
				showWalletInfo((WalletResponse) request.response);
				break;
			case RequestType.TYPE_TRADE_LIST:
				TradeListResponse tradeListResponse = (TradeListResponse) request.response;
				// The cursor is stored before the trades are shown, so the next bottom pull
				// continues from it.
				cursor = tradeListResponse.cursor;
				showTrades(tradeListResponse.trades);
				break;
			case RequestType.TYPE_BANK_INFO:
				BankInfoResponse response = (BankInfoResponse) request.response;
				// Bank info codes are handled here because checkResponse lets this reply through.
				// Code 1000 opens the withdraw page with the reply, and any other code shows the
				// message first. After that, 1201 also posts login-expired, and 2004 also opens
				// card binding.
				if (response.code != 1000) {
					ToastUtils.show(getApplicationContext(),
							response.message);
				} else {
					AccountWithdrawActivity.start(this,
							response);
				}
				switch (response.code) {
				case 1201:
					EventBus.postLoginExpired();
					break;
				case 2004:
					// 未添加银行卡 跳转到 绑定界面
					BindBankCardActivity.start(this);
					break;
				}
				break;
			}
		}
	}

	private void showTrades(ArrayList trades) {
		// A null list clears the adapter. A non-empty list is appended, with true as the second
		// argument while refreshMode is PULL_FROM_START. An empty list leaves the adapter as it
		// is.
		if (trades == null) {
			tradeAdapter.clear();
		} else if (trades != null && trades.size() > 0) {
			tradeAdapter.append(trades,
					refreshMode == Mode.PULL_FROM_START);
		}
		// Both a null list and an empty list install the empty wallet view.
		if (trades == null
				|| trades.isEmpty()) {
			final ListEmptyView emptyView=new ListEmptyView(getApplicationContext());
			emptyView.setText(getString(R.string.text_empty_wallet));
			emptyView.setImage(R.mipmap.ic_empty_wallet);
			tradeList.setEmptyView(emptyView);
		}
	}

	@Override
	public boolean checkResponse(ApiRequest request, boolean checkCode) {
		// Wallet info and trade list answers go through the base check. The bank info answer always
		// passes, so onResponse's switch handles its codes.
		if (request.type == RequestType.TYPE_WALLET_INFO
				|| request.type == RequestType.TYPE_TRADE_LIST) {
			return super.checkResponse(request, checkCode);
		} else {
			return true;
		}
	}

	
	@Override
	public void onError(int requestCode, VolleyError error) {
		  // Only trade list errors stop the refresh spinner; errors from other requests leave the
		  // page as it is.
		  switch(requestCode){
	      case RequestType.TYPE_TRADE_LIST:
	    	  tradeList.onRefreshComplete();
	    	  break;
	      }
	}

	@Override
	public void onEventHandler(EventBus.EventMessage eventMessage) {
		// Base handling runs first. Then code 1 resets both views to their empty state, and code 7
		// reloads both.
		super.onEventHandler(eventMessage);
		switch (eventMessage.code) {
		case 1:
			showTrades(null);
			showWalletInfo(null);
			break;
		case 7:
			refreshAll();
			break;
		}
	}

}
