/*
 * Shows a bank account's withdrawal details, passed in as a serializable extra, and posts a
 * withdraw request when the apply button is pressed. onCreate reads the extra before
 * setContentView, because setContentView runs initViews, which binds the views and fills them from
 * accountInfo at once. The reply returns to onResponse; on status 1 it shows the server's message
 * and closes the page, while network errors leave the page as it is.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiUrls;

import model.ApiRequest;
import model.ApiResponse;
import model.BankAccountInfo;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.ToastUtils;

import parser.JsonResponseParser;

/**
 * 账户提现
 */
public class AccountWithdrawActivity extends BaseTitleFragmentActivity implements
    View.OnClickListener, ResponseListener {

  private static final String KEY_BANK_ACCOUNT_INFO = "KEY_BANK_ACCOUNT_INFO";

  /**
   * Status codes of the withdraw reply; onResponse accepts 1 before falling back to the shared
   * check.
   */
  public class WithdrawStatus {

    /**
     * 成功
     */
    public static final int STATUS_SUCCESS = 1;
  }

  private BankAccountInfo accountInfo;

  private TextView surplusAmountView;// 可提现剩余
  private TextView cashingAmountView;// 提现总额
  private TextView bankNameView;// 银行名称
  private TextView bankCardNumView;// 银行卡号
  private TextView applyWithdrawButton;// 申请提现

  /**
   * 启动
   * @param activity
   * @param accountInfo
   */
  public static void start(Activity activity, BankAccountInfo accountInfo) {
    Intent intent = new Intent(activity, AccountWithdrawActivity.class);
    intent.putExtra(KEY_BANK_ACCOUNT_INFO, accountInfo);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before setContentView because initViews uses it straight away; bindAccountInfo needs it
    // non-null.
    accountInfo = (BankAccountInfo) getIntent().getSerializableExtra(KEY_BANK_ACCOUNT_INFO);
    setContentView(R.layout.activity_bank_card_info);
  }

  @Override
  protected void initViews() {
    super.initViews();
    cashingAmountView = (TextView) findViewById(R.id.tv_cashing_amount);
    bankCardNumView = (TextView) findViewById(R.id.tv_bank_card_num);
    bankNameView = (TextView) findViewById(R.id.tv_bank_card_name);
    surplusAmountView = (TextView) findViewById(R.id.tv_surplus_amount);

    applyWithdrawButton = (TextView) findViewById(R.id.tv_apply_withdraw);
    applyWithdrawButton.setOnClickListener(this);
    bindAccountInfo(accountInfo);
  }

  /**
   * 绑定数据
   * @param info
   */
  private void bindAccountInfo(BankAccountInfo info) {
    // Masks all but the last four digits, so "6222021234567890" is shown as "****7890". A number
    // of four characters or fewer leaves the view's text unchanged.
    if (!TextUtils.isEmpty(info.cardNo)) {
      int length = info.cardNo.length();
      if (length > 4) {
        bankCardNumView.setText("****" + info.cardNo.substring(length - 4));
      }
    }
    bankNameView.setText(info.bankName);
    // Both amounts are formatted through string resources, one with a unit and one without.
    surplusAmountView.setText(getString(R.string.how_much_money, info.surplusAmount));
    cashingAmountView.setText(getString(R.string.how_much_money_not_unit, info.cashingAmount));
  }

  @Override
  public String getPageTitle() {
    return getString(R.string.bank_card_info);
  }

  /**
   * 申请提现
   */
  private void applyWithdraw() {
    ApiRequest request = new ApiRequest();
    request.url = ApiUrls.APPLY_WITHDRAW;
    request.method = Request.Method.POST;
    // No params are passed; the reply comes back to onResponse and onError on this activity.
    RequestManager.getInstance().request(getApplicationContext(),
        request, null, new JsonResponseParser(), this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_apply_withdraw:// 申请提现
        applyWithdraw();
        break;
    }

  }

  @Override
  public void onResponse(ApiRequest request) {
    // Code 1 counts as success here, although checkResponse accepts only 1000. Any other code goes
    // through checkResponse, which toasts the message and handles 1201. A 1000 reply passes the
    // check but matches no case below, so nothing happens.
    if (((ApiResponse) request.response).code == WithdrawStatus.STATUS_SUCCESS || checkResponse(request, false)) {
      ApiResponse response = (ApiResponse) request.response;
      switch (response.code) {
        case WithdrawStatus.STATUS_SUCCESS:
          ToastUtils.show(getApplicationContext(), response.message, Toast.LENGTH_SHORT);
          finish();
          break;
      }
    }
  }

  /**
   * Network failures are ignored and the page stays open.
   */
  @Override
  public void onError(int what, VolleyError error) {

  }
}
