/*
 * Robolectric tests run the wallet screens against the server. WalletApi seeds a user's incomes
 * and bank card, the activities are opened and clicked, and the checks read both the text shown
 * and what the server recorded. sent() sums up the calls made to one path, and rows() counts the
 * trade list's data rows. openWallet() waits until balance and trades have loaded before a test
 * goes on.
 */
package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.ApiUrls;
import model.BankAccountInfo;
import stubserver.ApiServer;
import stubserver.WalletApi;
import util.UserSession;

/** The wallet, binding a bank card, withdrawing, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** The last value of key sent to path, and how many calls went there (as "value#count"). */
    static String sent(String path, String key) {
        // value keeps the parameter of the last matching call; with no call to path, the result is
        // null#0.
        String value = null;
        int count = 0;
        for (ApiServer.Call call : TestSupport.server().calls) {
            if (call.path.equals(path)) {
                value = call.param(key);
                count++;
            }
        }
        return value + "#" + count;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * PullToRefreshListView wraps its list adapter in a HeaderViewListAdapter, so the count is
     * read from the wrapped adapter to leave header and footer views out.
     */
    static int rows(Activity activity, int id) {
        ListView list = ((PullToRefreshListView) activity.findViewById(id)).getTarget();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static MyWalletActivity openWallet(int trades) {
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        // Waiting on both the balance text and the trade count keeps a test from reading the
        // screen before both have loaded.
        waitFor(() -> text(wallet, R.id.tv_balance).length() > 0 && rows(wallet, R.id.id_wallet_trade_lv) == trades);
        return wallet;
    }

    @Test public void walletShowsAmountsPagesTradesByCursorAndOpensHelpAndBindCard() {
        ApiServer.User user = TestSupport.login("13900000701");
        // Twelve incomes of 10 to 120 add up to 10 × 78 = 780, which is the balance and
        // withdrawable amount checked below.
        for (int i = 1; i <= 12; i++) {
            WalletApi.income(user, "服务收入 " + i, 10 * i);
        }
        // The first page holds ten trades and is requested with cursor -1. Loading more sends
        // cursor 10 and brings the other two, and a refresh goes back to one page of ten.
        MyWalletActivity wallet = openWallet(10);
        assertEquals("780.00", text(wallet, R.id.tv_balance));
        assertEquals("780.00元", text(wallet, R.id.tv_cangetbalance));
        assertTrue(sent("/api/trade-list", "cursor").startsWith("-1#"));
        new TradeRefreshListener(wallet).onLoadMore(null);
        waitFor(() -> rows(wallet, R.id.id_wallet_trade_lv) == 12);
        assertTrue(sent("/api/trade-list", "cursor").startsWith("10#"));
        new TradeRefreshListener(wallet).onRefresh(null);
        waitFor(() -> rows(wallet, R.id.id_wallet_trade_lv) == 10);

        wallet.findViewById(R.id.imageView).performClick();
        Intent help = shadowOf(wallet).getNextStartedActivity();
        // The extra's key is not fixed here, so any extra equal to ApiUrls.HELP passes.
        assertTrue(help.getExtras().keySet().stream().anyMatch(k -> ApiUrls.HELP.equals(help.getStringExtra(k))));
        assertTrue(wallet.findViewById(R.id.id_bank_info).isEnabled());
        // Without a bound card, the bank row opens BindBankCardActivity and shows a toast saying
        // no card is bound.
        wallet.findViewById(R.id.id_bank_info).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(BindBankCardActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        assertEquals("您还未绑定银行卡", ShadowToast.getTextOfLatestToast());
    }

    @Test public void withdrawNeedsAWithdrawableAmountAndScanPayAnAuthStatus() {
        TestSupport.login("13900000703");
        MyWalletActivity wallet = openWallet(0);
        assertEquals("0.00", text(wallet, R.id.tv_balance));
        // With a zero balance the bank row is disabled, and the title's right view only shows the
        // auth toast without starting anything.
        assertFalse(wallet.findViewById(R.id.id_bank_info).isEnabled());
        wallet.findViewById(R.id.id_common_title_right_view).performClick();
        assertEquals(wallet.getString(R.string.auth_not_pass_not_using_function), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test public void anExpiredLoginInTheWalletLogsOut() {
        ApiServer.User user = TestSupport.login("13900000705");
        // issueToken is called before the wallet opens; the test passes once the session has been
        // logged out.
        TestSupport.server().issueToken(user);
        Robolectric.setupActivity(MyWalletActivity.class);
        waitFor(() -> !UserSession.getInstance().isLoggedIn());
    }

    @Test public void bindBankCardRefusesBadInputAndStoresAGoodCard() {
        ApiServer.User user = TestSupport.login("13900000704");
        BindBankCardActivity bind = Robolectric.setupActivity(BindBankCardActivity.class);
        String before = sent("/api/bind-bank-card", "bankCode");
        // Each case holds a card number, an owner name and the expected toast. A 15-digit number
        // fails the length check, while 16 digits pass.
        String[][] cases = {{"", "张三", bind.getString(R.string.bankCardNo_not_empty)},
                {"622202123456789", "张三", bind.getString(R.string.bankCardNo_length_fail_tip_title) + "\n"
                        + bind.getString(R.string.bankCardNo_length_fail_tip_sub_title)},
                {"6222021234567890", "", bind.getString(R.string.bankAcctName_not_empty)},
                {"6222021234567890", "张三", bind.getString(R.string.bank_bind_success)}};
        for (String[] c : cases) {
            ((EditText) bind.findViewById(R.id.id_bank_card_id)).setText(c[0]);
            ((EditText) bind.findViewById(R.id.id_bank_card_owner)).setText(c[1]);
            bind.findViewById(R.id.id_login_btn).performClick();
            // The first three cases are refused: each must show its toast and leave the bind
            // call's last value and count as they were before.
            if (c[1].isEmpty() || c[0].length() < 16) {
                assertEquals(c[2], ShadowToast.getTextOfLatestToast());
                assertEquals(before, sent("/api/bind-bank-card", "bankCode"));
            }
        }
        // Only the last case is sent. The screen finishes with RESULT_OK, and the last bankCode
        // sent is 10.
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(cases[3][2], ShadowToast.getTextOfLatestToast());
        assertTrue(sent("/api/bind-bank-card", "bankCode").startsWith("10#"));
        assertEquals("张三", WalletApi.wallet(user).card.optString("bankAcctName"));
    }

    @Test public void withdrawShowsTheMaskedCardAndMovesTheAmountIntoATrade() throws Exception {
        ApiServer.User user = TestSupport.login("13900000706");
        WalletApi.income(user, "服务收入", 80);
        WalletApi.Wallet data = WalletApi.wallet(user);
        // Setting card on the server's wallet object makes the bank row open
        // AccountWithdrawActivity instead of the bind screen.
        data.card = new JSONObject().put("cardNo", "6222021234567890").put("bankName", "中国建设银行");
        MyWalletActivity wallet = openWallet(1);
        wallet.findViewById(R.id.id_bank_info).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        AccountWithdrawActivity withdraw = Robolectric.buildActivity(AccountWithdrawActivity.class, intent).setup().get();
        // Only the last four digits of the card number are shown, after four asterisks.
        assertEquals("****7890", text(withdraw, R.id.tv_bank_card_num));
        assertEquals("中国建设银行", text(withdraw, R.id.tv_bank_card_name));
        assertEquals("¥80.00元", text(withdraw, R.id.tv_surplus_amount));
        assertEquals("¥0.00", text(withdraw, R.id.tv_cashing_amount));
        // Applying moves the whole 80 out: the withdrawable balance drops to 0 and the newest
        // trade is -80.
        withdraw.findViewById(R.id.tv_apply_withdraw).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0, data.cangetBalance, 0);
        assertEquals(-80, data.trades.get(0).optDouble("amount"), 0);

        // A card number of only four digits shows as an empty string rather than masked.
        BankAccountInfo shortCard = new BankAccountInfo();
        shortCard.cardNo = "1234";
        withdraw = Robolectric.buildActivity(AccountWithdrawActivity.class,
                new Intent(intent).putExtra("KEY_BANK_ACCOUNT_INFO", shortCard)).setup().get();
        assertEquals("", text(withdraw, R.id.tv_bank_card_num));
    }
}
