/*
 * Collects a card number and the account holder's name, checks them locally, then posts them to
 * the bind-card endpoint. It is started for a result with REQUEST_BIND_CARD and sets RESULT_OK
 * before closing when the server accepts, so the caller's onActivityResult sees the success.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import api.ApiUrls;

import model.ApiRequest;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.DialogUtils;

import parser.BindBankCardParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends BaseTitleFragmentActivity implements
    View.OnClickListener, ResponseListener {

  /**
   * The request code that callers match in onActivityResult.
   */
  public static final int REQUEST_BIND_CARD = 1000;
  private Button submitButton;
  private EditText ownerEdit;
  private EditText cardNoEdit;

  /**
   * 启动绑定银行卡页面
   * @param activity 启动页面
   */
  public static void start(Activity activity) {
    Intent intent = new Intent(activity, BindBankCardActivity.class);
    activity.startActivityForResult(intent, REQUEST_BIND_CARD);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bank_card);
  }

  @Override
  protected void initViews() {
    super.initViews();
    ownerEdit = (EditText) findViewById(R.id.id_bank_card_owner);
    cardNoEdit = (EditText) findViewById(R.id.id_bank_card_id);

    submitButton = (Button) findViewById(R.id.id_login_btn);
    submitButton.setOnClickListener(this);
  }

  @Override
  public String getPageTitle() {
    return getString(R.string.add_bank_card);
  }

  /**
   * 绑定银行卡
   */
  private void submitBindCard() {
    // The checks run in order and stop at the first failure: empty card number, then fewer than 16
    // characters, then empty owner name. A 15-digit number with no name, for example, shows only
    // the length message.
    String cardNo = cardNoEdit.getText().toString();
    String owner = ownerEdit.getText().toString();
    // 验证
    if (TextUtils.isEmpty(cardNo)) {// 银行卡不能为空
      DialogUtils.show(getApplicationContext(),
          R.string.bankCardNo_not_empty);
      return;
    }
    // Length counts characters, so any spaces typed into the field count toward 16.
    if (cardNo.length() < 16) {
      DialogUtils.show(getApplicationContext(),
          getString(R.string.bankCardNo_length_fail_tip_title),getString(R.string.bankCardNo_length_fail_tip_sub_title));
      return;
    }
    if (TextUtils.isEmpty(owner)) {// 开户名不能为空
      DialogUtils.show(getApplicationContext(),
          R.string.bankAcctName_not_empty);
      return;

    }
    ApiRequest request = new ApiRequest();
    request.url = ApiUrls.BIND_BANK_CARD;
    Map params = new HashMap();
    // 银行代码
    params.put("bankCode", "10");
    // 银行卡号
    params.put("bankCardNo", cardNo);
    // 银行账户名称
    params.put("bankAcctName", owner);
    // The reply comes to onResponse through BindBankCardParser; network errors reach onError,
    // which does nothing.
    RequestManager.getInstance().request(getApplicationContext(),
        request, params, new BindBankCardParser(), this);
  }

  @Override
  public void onResponse(ApiRequest request) {
    // Only a 1000 reply gets here; checkResponse has already toasted any other code.
    if (super.checkResponse(request, false)) {
      DialogUtils.show(getApplicationContext(), R.string.bank_bind_success);
      // Set before finish so the caller receives RESULT_OK.
      setResult(RESULT_OK);
      finish();
    }

  }

  @Override
  public void onError(int what, VolleyError error) {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_login_btn:// 绑定银行卡
        submitBindCard();
        break;
    }
  }
}
