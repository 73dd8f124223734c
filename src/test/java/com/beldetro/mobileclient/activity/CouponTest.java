/*
 * Robolectric tests drive the coupon list, its picker mode and the pay QR screen against the stub
 * API server, checking both what the screens show and which requests reach the server. Each test
 * logs a user in through TestSupport and seeds coupons with WalletApi. It then opens
 * MyCouponActivity through open(), which blocks until this session's list request is recorded and
 * the list has rows or an empty view. exchange() types a code and waits for one exact toast, so
 * each exchange finishes before the next assertion. The QR test decodes the rendered bitmap with
 * ZXing to check the encoded URL.
 */
package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.widget.pulltorefresh.PullToRefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import api.ApiUrls;
import model.Coupon;
import model.LoginResponse;
import model.UserInfo;
import stubserver.ApiServer;
import stubserver.WalletApi;
import util.UserSession;

/** The pay QR code and the coupons, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Unwraps the pull-to-refresh container to reach its inner ListView, which holds the item
     * positions and the empty view the tests read.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.lv_coupon_list)).getTarget();
    }

    /**
     * With picker true the screen is launched for result with request code 5, so it hands a chosen
     * coupon back; false opens the plain list. The intent the host recorded is replayed into
     * buildActivity so the launch extras reach the screen.
     */
    private static MyCouponActivity open(boolean picker) {
        Activity host = Robolectric.setupActivity(Activity.class);
        if (picker) {
            MyCouponActivity.launchForResult(host, 5, true);
        } else {
            MyCouponActivity.launch(host);
        }
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Read after login, so the wait below accepts only a coupon-list call made with this
        // session's token and not one left by another user.
        String token = UserSession.getInstance().getToken();
        // Both halves are needed: the call can be recorded before its response is bound, and rows
        // or an empty view show the list was filled.
        waitFor(() -> TestSupport.server().calls.stream().anyMatch(c -> c.path.equals("/api/coupon-list") && c.user.token.equals(token))
                && (WalletTest.rows(coupons, R.id.lv_coupon_list) > 0 || list(coupons).getEmptyView() != null));
        return coupons;
    }

    private static void exchange(MyCouponActivity coupons, String code, String toast) {
        ((EditText) coupons.findViewById(R.id.et_couponCode)).setText(code);
        coupons.findViewById(R.id.bt_exchange).performClick();
        // Compares the whole toast text, so a different message makes waitFor time out instead of
        // passing.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The back office gives the user an expired coupon, then a usable one (shown first); gives the used one. */
    private static JSONObject giveCoupons(ApiServer.User user) {
        // The returned JSON gives the test the id of a coupon that already has an owner, for the
        // "already used" exchange case.
        JSONObject expired = WalletApi.issueCoupon(user, "过期优惠券", 5, false);
        WalletApi.issueCoupon(user, "陪诊优惠券", 15, true);
        return expired;
    }

    @Test public void couponsListAndOnlyAKnownUnusedCodeIsExchanged() {
        ApiServer.User user = TestSupport.login("13900001101");
        String used = giveCoupons(user).optString("id");
        // Issued with a null owner, so this code is free to exchange and is not in the user's list
        // yet.
        String free = WalletApi.issueCoupon(null, "兑换优惠券", 20, true).optString("id");
        MyCouponActivity coupons = open(false);
        // Only the two coupons given to this user are listed; the unowned one is not.
        assertEquals(2, WalletTest.rows(coupons, R.id.lv_coupon_list));
        // Snapshot of the last couponPwd sent; equality after the blank attempt shows no request
        // left the client.
        String sent = WalletTest.sent("/api/exchange-coupon", "couponPwd");
        exchange(coupons, "  ", coupons.getString(R.string.coupon_input_empty_tip));
        assertEquals(sent, WalletTest.sent("/api/exchange-coupon", "couponPwd"));
        exchange(coupons, "NO-SUCH-CODE", "兑换码不存在");
        exchange(coupons, used, "兑换码已被使用");
        exchange(coupons, free, coupons.getString(R.string.exchange_succeed));
        // A successful exchange grows the list from 2 to 3 rows, clears the input field and makes
        // this user the owner of the wallet's first coupon.
        assertEquals(3, WalletTest.rows(coupons, R.id.lv_coupon_list));
        assertEquals("兑换优惠券", ((Coupon) list(coupons).getItemAtPosition(1)).name);
        assertEquals("", WalletTest.text(coupons, R.id.et_couponCode));
        assertEquals(user.id, WalletApi.wallet(user).coupons.get(0).optString("owner"));
    }

    @Test public void anEmptyListShowsTheEmptyView() {
        TestSupport.login("13900001103");
        MyCouponActivity coupons = open(false);
        View empty = list(coupons).getEmptyView();
        assertEquals(coupons.getString(R.string.text_empty_coupon), ((TextView) empty.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /**
     * Positions as the test expects them: 2 holds the expired coupon, which only toasts and keeps
     * the picker open, and 1 holds the usable 15 coupon, which is returned.
     */
    @Test public void pickerReturnsAUsableCouponOrNone() {
        giveCoupons(TestSupport.login("13900001104"));
        MyCouponActivity coupons = open(true);
        list(coupons).performItemClick(null, 2, 0);
        assertEquals(coupons.getString(R.string.coupon_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.isFinishing());
        list(coupons).performItemClick(null, 1, 0);
        ShadowActivity shadow = shadowOf(coupons);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(MyCouponActivity.EXTRA_IS_SELECTED_COUPON, false));
        assertEquals(15, ((Coupon) shadow.getResultIntent().getSerializableExtra(MyCouponActivity.EXTRA_SELECTED_COUPON)).amount, 0);

        MyCouponActivity none = open(true);
        none.findViewById(R.id.tv_not_use_coupon).performClick();
        assertTrue(none.isFinishing());
        // The default of true makes this pass only if the screen wrote the flag as false
        // explicitly.
        assertFalse(shadowOf(none).getResultIntent().getBooleanExtra(MyCouponActivity.EXTRA_IS_SELECTED_COUPON, true));
    }

    @Test public void payQrCodeShowsTheUserHisBadgesAndThePayUrl() throws Exception {
        ApiServer.User user = TestSupport.login("13900001001");
        // The session is saved by hand so the name and auth fields the pay screen reads are known.
        LoginResponse login = new LoginResponse();
        login.token = user.token;
        login.user = new UserInfo();
        login.user.id = user.id;
        login.user.name = "李护士";
        login.user.authStatus = "1";
        // AUTH_HG is present and no HS entry is, so the HG badge must show and the HS badge must
        // be gone.
        login.user.auths = "AUTH_REAL_NAME,AUTH_HG";
        UserSession.save(login);
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        wallet.findViewById(R.id.id_common_title_right_view).performClick();
        ScanQRcodePayActivity pay = Robolectric.buildActivity(ScanQRcodePayActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("李护士", WalletTest.text(pay, R.id.tv_name));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_hg_certification).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.iv_hs_certification).getVisibility());

        Bitmap qr = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        assertEquals(pay.getResources().getInteger(R.integer.qrcode_width), qr.getWidth());
        // getPixels fills width*height ARGB values row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, so it skips locating the
        // code within a larger picture.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The expected URL is built from the same template with "1", the user id and 2.
        assertEquals(String.format(ApiUrls.QR_CODE_URL, "1", user.id, 2), text);
    }
}
