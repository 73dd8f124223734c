/*
 * Robolectric tests for a medical's profile page, the user centre and its edit screens, the QR
 * code and invite screens with Weixin sharing, and the hospital intro, all run against the stub
 * API server. Every test launches a screen from one plain host activity and builds the started
 * intent into a live activity with next. User centre edits go through a request-and-result
 * handshake. edit builds the edit screen from the pending request without removing it, and
 * returnResult later removes that request and feeds the edit screen's result back. So each edit
 * must be acted on before its result is returned. Assertions read on-screen texts, server-side
 * records and the last request recorded by the Weixin API stub.
 */
package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.sdk.weixin.WeixinSdk;
import com.beldetro.mobileclient.view.ShareView;
import com.beldetro.mobileclient.widget.AuthenticationView;
import com.beldetro.mobileclient.widget.MarkerHospitalView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.openapi.RecordingWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import api.ApiUrls;
import event.EventBus;
import model.ApiRequest;
import model.AuthInfo;
import model.HospitalData;
import model.OrderInfo;
import parser.NearbyHospitalParser;
import stubserver.ApiServer;
import stubserver.LoginApi;
import stubserver.OrderApi;
import stubserver.PeopleApi;
import usercenter.UserEditor.UserEditField;

/** A medical's page, the user centre and its edits, QR codes, invites and sharing, the hospital intro, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Only a launching context: next reads the intents that the screens' start methods fire from
     * it.
     */
    private Activity host;

    @Before public void setUp() {
        // Called before the host activity is built, so the stub server is in place before any
        // screen loads.
        TestSupport.server();
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Removes the next started intent from the queue; a second call with no new start has no
     * intent to build from.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Figure tabs are compound views; the value text sits in an inner view.
     */
    private static String tab(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.id_category_value)).getText().toString();
    }

    /**
     * Reads the ARGB pixels of the bitmap shown in the ImageView and decodes them with ZXing. The
     * PURE_BARCODE hint tells the reader the image holds only the code. The drawable must be a
     * BitmapDrawable, and an unreadable image throws.
     */
    private static String decode(Activity activity, int id) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(),
                qr.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private UserCenterEditActivity edit(UserCenterActivity center) {
        // peek leaves the request queued, so returnResult can still take it after the edit screen
        // finishes.
        return Robolectric.buildActivity(UserCenterEditActivity.class, shadowOf(center).peekNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Plays the system's part: takes the pending request and delivers the edit screen's result
     * code and intent to the centre.
     */
    private static void returnResult(UserCenterActivity center, UserCenterEditActivity edit) {
        ShadowActivity.IntentForResult request = shadowOf(center).getNextStartedActivityForResult();
        shadowOf(center).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /**
     * Seeds a medical with a name, two skill tags, a type 2 auth with status 2, and figures. It
     * also seeds an order at stage 2 that the medical grabbed at 88.0. Choosing the medical is
     * expected to set the order's medicalId, move it to stage 3 and post event 1001.
     */
    @Test public void personShowsProfileAndFiguresAndChoosesTheMedicalForAnOrder() throws Exception {
        ApiServer.User user = TestSupport.login("13900006001");
        ApiServer.User medical = TestSupport.server().user("13900006002");
        medical.name = "王护士";
        medical.data.put("skillTags", "[\"陪护\",\"换药\"]");
        PeopleApi.auths(medical).put(2, new JSONObject().put("type", 2).put("status", 2));
        PeopleApi.figures(medical).put("serviceTimes", 12).put("goodRate", 98);
        OrderApi.Order order = OrderApi.add(user, new JSONObject());
        order.stage = 2;
        order.grabs.put(medical.id, 88.0);
        OrderInfo info = new OrderInfo();
        info.id = order.id;
        info.userId = medical.id;
        List<Integer> events = new ArrayList<>();
        // Codes posted on the bus are collected so the test can wait for the select event; the
        // listener is removed afterwards.
        EventBus.EventListener listener = m -> events.add(m.code);
        EventBus.getDefault().register(listener);

        PersonActivity.startWithMedical(host, info, 88);
        PersonActivity person = next(host, PersonActivity.class);
        waitFor(() -> text(person, R.id.tv_username).equals("王护士")
                && tab(person, R.id.tab_service_times).equals("12"));
        assertEquals("98", tab(person, R.id.tab_good_rate));
        // The seeded auth shows iv_nursing and hides iv_nurse.
        assertEquals(View.VISIBLE, person.findViewById(R.id.iv_nursing).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.iv_nurse).getVisibility());
        ViewGroup tags = (ViewGroup) person.findViewById(R.id.layout_tags);
        assertEquals(2, tags.getChildCount());
        // An extra empty child is added, and the tags are measured at an exact width of 480 with
        // unspecified height, then laid out. The first tag must end at the right padding edge less
        // its own right margin.
        tags.addView(new TextView(person));
        tags.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 480, tags.getMeasuredHeight());
        View first = tags.getChildAt(0);
        assertEquals(480 - tags.getPaddingRight() - ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).rightMargin, first.getRight());
        // The grab price passed to startWithMedical is shown through the how_much_money format.
        assertEquals(host.getString(R.string.how_much_money, 88.0), text(person, R.id.tv_grab_price));
        person.findViewById(R.id.btn_select_medical).performClick();
        // The screen finishing and the bus event are separate signals; both are awaited before the
        // order is checked.
        waitFor(() -> person.isFinishing() && events.contains(1001));
        EventBus.getDefault().unregister(listener);
        assertEquals(medical.id, order.medicalId);
        assertEquals(3, order.stage);

        UserInfoDialogActivity.start(host, medical.id);
        UserInfoDialogActivity dialog = Robolectric.buildActivity(UserInfoDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().recreate().get();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test public void userCentreEditsTheNickNameAndSubmitsAnAuthenticationWithAPickedPhoto() throws Exception {
        ApiServer.User user = TestSupport.login("13900006003");
        user.name = "旧名";
        UserCenterActivity.start(host);
        UserCenterActivity center = next(host, UserCenterActivity.class);
        waitFor(() -> text(center, R.id.tv_nick_name).equals("旧名"));
        assertEquals("未认证", text(center, R.id.tv_hg_auth));

        center.findViewById(R.id.row_nick_name).performClick();
        UserCenterEditActivity edit = edit(center);
        ((EditText) edit.findViewById(R.id.et_content)).setText(" ");
        edit.findViewById(R.id.id_common_title_right_view).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_content)).setText("小李");
        edit.findViewById(R.id.id_common_title_right_view).performClick();
        // The save goes to the server asynchronously; the screen finishes only after it is done.
        waitFor(edit::isFinishing);
        assertEquals("小李", user.name);
        // Until the result is delivered, the centre still shows the old name.
        returnResult(center, edit);
        assertEquals("小李", text(center, R.id.tv_nick_name));
        QRCodeActivity.start(host, QRCodeActivity.ScanType.MEDIC_SUBSCRIBE);
        // The QR screen opened afterwards also shows the new name.
        assertEquals("小李", text(next(host, QRCodeActivity.class), R.id.id_medical_staff_name));

        center.findViewById(R.id.row_hg_auth).performClick();
        UserCenterEditActivity auth = edit(center);
        // Submitting before a photo is picked is refused with a toast.
        auth.findViewById(R.id.id_common_title_right_view).performClick();
        assertEquals("请点击上传证件照片", ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.iv_credentials_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        // The photo is requested through ACTION_PICK; the test answers with a file Uri to a 600 by
        // 300 PNG written to the cache directory.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File source = new File(auth.getCacheDir(), "source.png");
        ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", source);
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        AuthenticationView view = (AuthenticationView) auth.findViewById(R.id.auth_view);
        // The 600 by 300 source comes back 450 by 300: the height is kept and the width is cut to
        // 1.5 times the height.
        assertEquals(450, view.getSelectedCredentialsPhoto().getWidth());
        assertEquals(300, view.getSelectedCredentialsPhoto().getHeight());
        auth.findViewById(R.id.id_common_title_right_view).performClick();
        waitFor(auth::isFinishing);
        // The submission leaves auth type 2 at status 1 with its photo stored, and the centre then
        // shows the pending text.
        assertEquals(1, PeopleApi.auths(user).get(2).getInt("status"));
        assertNotNull(user.data.get("people.authPhoto.2"));
        returnResult(center, auth);
        assertEquals("审核中", text(center, R.id.tv_hg_auth));
    }

    @Test public void editTitlesFollowTheFieldAndAuthTypesMapToTheirFields() {
        TestSupport.login("13900006004");
        // Indexed by enum ordinal, so the order of UserEditField values must match this array.
        String[] titles = {"修改昵称", "修改个性签名", "修改医护技能", "实名认证", "护工认证", "护士认证"};
        for (UserEditField field : UserEditField.values()) {
            AuthInfo auth = new AuthInfo(field.authType, AuthInfo.AuthStatus.AUTHING);
            auth.userInfo = new AuthInfo.AuthUserInfo();
            // Fields with no authType get an old string value and have a title action. Auth fields
            // get an AuthInfo and no title action.
            Intent intent = new Intent(host, UserCenterEditActivity.class).putExtra(UserCenterEditActivity.EXTRA_TYPE, field)
                    .putExtra(UserCenterEditActivity.EXTRA_OLD_DATA, field.authType == null ? "旧值" : auth);
            // Each screen is recreated before the title is read, so the title must survive a
            // rebuild.
            UserCenterEditActivity edit = Robolectric.buildActivity(UserCenterEditActivity.class, intent).setup().recreate().get();
            assertEquals(titles[field.ordinal()], text(edit, R.id.id_common_title_name));
            assertEquals(field.authType == null, edit.getTitleAction() != null);
        }
        for (AuthInfo.AuthType type : AuthInfo.AuthType.values()) {
            UserCenterEditActivity.startForAuth(host, new AuthInfo(type, AuthInfo.AuthStatus.NOT_AUTH), 1);
            // Auth type ordinal k maps to field index 3 plus k, so the auth types must stay in the
            // same order as the last fields.
            assertEquals(UserEditField.values()[3 + type.ordinal()],
                    shadowOf(host).getNextStartedActivity().getSerializableExtra(UserCenterEditActivity.EXTRA_TYPE));
        }
        // An AuthInfo with no type is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> UserCenterEditActivity.startForAuth(host,
                new AuthInfo(null, AuthInfo.AuthStatus.NOT_AUTH), 1));
    }

    @Test public void myQrCodeShowsTheSessionStaffTheQrAndTheServerFigures() throws Exception {
        TestSupport.server().user("13900006011").name = "李护士";
        ApiServer.User user = TestSupport.login("13900006011");
        // Figures of 7, 95 and 4.5 are expected on screen as a count with its unit, a percentage
        // and the rating bar value.
        PeopleApi.figures(user).put("serviceTimes", 7).put("goodRate", 95).put("rating", 4.5);
        QRCodeActivity.start(host, QRCodeActivity.ScanType.MEDIC_SUBSCRIBE);
        QRCodeActivity qr = next(host, QRCodeActivity.class);
        // Figures and the QR image may arrive at different times, so the test waits for both.
        waitFor(() -> text(qr, R.id.id_medical_staff_servicetime).equals("7次")
                && ((ImageView) qr.findViewById(R.id.id_qrcode)).getDrawable() != null);
        assertEquals("我的二维码", text(qr, R.id.id_common_title_name));
        assertEquals("李护士", text(qr, R.id.id_medical_staff_name));
        assertEquals("95%", text(qr, R.id.id_medical_staff_good_rate));
        assertEquals(4.5f, ((RatingBar) qr.findViewById(R.id.id_ratingbar)).getRating(), 0);
        // The subscribe screen encodes the URL with a last argument of 1, and the pay screen below
        // uses 2.
        assertEquals(String.format(ApiUrls.QR_CODE_URL, "1", user.id, 1), decode(qr, R.id.id_qrcode));
        QRCodeActivity.start(host, QRCodeActivity.ScanType.PAY);
        QRCodeActivity pay = next(host, QRCodeActivity.class);
        waitFor(() -> ((ImageView) pay.findViewById(R.id.id_qrcode)).getDrawable() != null);
        assertEquals(host.getString(R.string.scan_qrcode_pay), text(pay, R.id.id_common_title_name));
        assertEquals(String.format(ApiUrls.QR_CODE_URL, "1", user.id, 2), decode(pay, R.id.id_qrcode));
    }

    @Test public void inviteShowsNumberAndQrAndSharesToAChatOrTheTimeline() throws Exception {
        ApiServer.User user = TestSupport.login("13900006012");
        NurseInvitedActivity.start(host);
        NurseInvitedActivity invite = next(host, NurseInvitedActivity.class);
        String url = String.format(ApiUrls.INVITE_URL, "2", user.id, 1);
        // The invitation number shown is the user's id, and the QR code encodes the invite URL for
        // that id.
        assertEquals(user.id, text(invite, R.id.id_nurse_invited_num));
        assertEquals(url, decode(invite, R.id.id_qrcode));
        invite.findViewById(R.id.id_share_social).performClick();
        ShareView share = (ShareView) invite.findViewById(R.id.share_view);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.findViewById(R.id.id_share_wx_friend).performClick();
        // The recording stub keeps only the last request, so it is read right after each click.
        SendMessageToWX.Req req = (SendMessageToWX.Req) RecordingWXAPI.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("邀请你使用健康助理", req.message.title);
        share.findViewById(R.id.id_share_wx_group).performClick();
        // The group button sends to the timeline scene instead of the chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) RecordingWXAPI.lastRequest).scene);
        // A one-element array lets the lambda set a flag.
        boolean[] gone = {false};
        share.setShareViewGoneCallback(() -> gone[0] = true);
        // Tapping the background hides the share view and fires the gone callback.
        share.findViewById(R.id.id_share_background).performClick();
        assertEquals(View.GONE, share.getVisibility());
        assertTrue(gone[0]);

        RecommendActivity.start(host);
        RecommendActivity recommend = next(host, RecommendActivity.class);
        recommend.findViewById(R.id.id_share_social).performClick();
        recommend.findViewById(R.id.id_share_wx_friend).performClick();
        req = (SendMessageToWX.Req) RecordingWXAPI.lastRequest;
        // The recommend screen shares its own fixed URL through the same share view.
        assertEquals(ApiUrls.RECOMMEND_URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test public void weixinAppIdIsRegisteredAtStartAndOnTheRefreshBroadcast() {
        // Cleared first, so the assertion proves that init did the registering.
        RecordingWXAPI.lastRegisteredAppId = null;
        WeixinSdk.init(RuntimeEnvironment.getApplication());
        assertEquals(WeixinSdk.APP_ID, RecordingWXAPI.lastRegisteredAppId);
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Exactly two receivers answer the refresh action, and each is checked below to register
        // the app id.
        assertEquals(2, host.getPackageManager().queryBroadcastReceivers(refresh, 0).size());
        new com.beldetro.mobileclient.share.AppRegister().onReceive(host, refresh);
        assertEquals(WeixinSdk.APP_ID, RecordingWXAPI.lastRegisteredAppId);
        // Cleared between receivers, so the second check does not pass on the first receiver's
        // registration.
        RecordingWXAPI.lastRegisteredAppId = null;
        new com.beldetro.mobileclient.sdk.weixin.AppRegister().onReceive(host, refresh);
        assertEquals(WeixinSdk.APP_ID, RecordingWXAPI.lastRegisteredAppId);
    }

    @Test public void hospitalIntroShowsTheHospitalAndCountsTheMedicalsNearIt() throws Exception {
        // Seeds a user location just beside the requested point, so at least one medical counts as
        // nearby.
        LoginApi.locations(TestSupport.server().user("13900006021")).add(new JSONObject().put("lat", 39.916).put("lng", 116.405));
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.URL_NEARBY_HOSPITAL;
        RequestManager.getInstance().request(host, request, Map.of("lat", "39.915", "lng", "116.404"),
                new NearbyHospitalParser(), new ResponseListener() {
                    // The callbacks do nothing; the test waits on request.response instead.
                    @Override public void onResponse(ApiRequest r) { }
                    @Override public void onError(int type, VolleyError error) { }
                });
        waitFor(() -> request.response != null);
        HospitalData.HospitalInfo info = ((HospitalData) request.response).list.get(0);
        assertTrue(info.nearbyCount >= 1);
        HostipalIntroduceActivity.start(host, info);
        HostipalIntroduceActivity intro = next(host, HostipalIntroduceActivity.class);
        assertEquals("市第一人民医院", text(intro, R.id.tv_hospital_name));
        assertEquals(info.introduction, text(intro, R.id.tv_introduce));
        // The nearby count fills the nearby_medical_info format string.
        assertEquals(host.getString(R.string.nearby_medical_info, info.nearbyCount), text(intro, R.id.tv_nearby_medical_info));
        MarkerHospitalView marker = new MarkerHospitalView(host);
        marker.bind(info);
        // bind sets the count as the view's tag once done, so the test waits and compares it with
        // a boxed Integer.
        waitFor(() -> Integer.valueOf(info.nearbyCount).equals(marker.findViewById(R.id.tv_nearby_medical_info).getTag()));
        intro.findViewById(R.id.ib_close).performClick();
        assertTrue(intro.isFinishing());
    }
}
