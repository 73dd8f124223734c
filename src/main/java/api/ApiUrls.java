/*
 * Builds every server address once, when the class is loaded: BASE comes first, and each endpoint
 * is BASE plus a fixed path. Most paths lie under /api, and a few web pages go through index.php
 * with an r route. The entries with %s and %d slots are patterns for String.format, not ready
 * addresses.
 */
package api;

import android.net.Uri;

import com.beldetro.mobileclient.core.BaseConfig;

/**
 * Addresses of the API server. The base address is a setting: the system property "epz.api.base",
 * by default the host of the H5 home page.
 */
public class ApiUrls {

    /**
     * Read once, during class initialization. The system property must be set before ApiUrls is
     * first used, because later changes do not reach the constants already built. The default
     * keeps only the scheme and host of BaseConfig.HOME_URL, so any port, path or query in it is
     * dropped and there is no trailing slash; that is why every path below starts with a slash.
     */
    public static final String BASE = System.getProperty("epz.api.base",
            Uri.parse(BaseConfig.HOME_URL).getScheme() + "://" + Uri.parse(BaseConfig.HOME_URL).getHost());

    /**
     * Static fields are initialized in textual order, so BASE must stay declared above the fields
     * that use it. BASE is not a compile-time constant, so none of these strings is inlined into
     * other classes.
     */
    public static final String SEND_VERIFY_CODE = BASE + "/api/send-verify-code";
    public static final String LOGIN = BASE + "/api/login";
    public static final String PRODUCT_LIST = BASE + "/api/product-list";
    public static final String DEVICE_REGISTER = BASE + "/api/device-register";
    /**
     * A different path from UPLOAD_LOCATION below; the two constants do not share an address.
     */
    public static final String LOCATION_UPLOAD = BASE + "/api/location-upload";

    public static final String ORDER_PUSH_MEDICAL = BASE + "/api/order-push-medical";
    public static final String ORDER_PUSH_NORMAL = BASE + "/api/order-push-normal";
    public static final String ORDER_PUSH_RESULT = BASE + "/api/order-push-result";
    /**
     * The seven order lists differ only in the trailing number, 0 to 6.
     */
    public static final String USER_ORDER_LIST = BASE + "/api/order-list-0";
    public static final String MEDICAL_ORDER_LIST = BASE + "/api/order-list-1";
    public static final String ORDER_LIST_2 = BASE + "/api/order-list-2";
    public static final String NEAR_ORDER_LIST = BASE + "/api/order-list-3";
    public static final String WORK_ORDER_LIST = BASE + "/api/order-list-4";
    public static final String MEDICAL_COMPLETED_ORDER_LIST = BASE + "/api/order-list-5";
    public static final String USER_COMPLETED_ORDER_LIST = BASE + "/api/order-list-6";
    public static final String USER_CANCEL_ORDER = BASE + "/api/user-cancel-order";
    public static final String MEDICAL_CANCEL_ORDER = BASE + "/api/medical-cancel-order";
    public static final String MEDICAL_CANCEL_REASON = BASE + "/api/medical-cancel-reason";
    public static final String ORDER_COMPLAINT = BASE + "/api/order-complaint";
    public static final String ORDER_ADD = BASE + "/api/order-add";

    public static final String WALLET_INFO = BASE + "/api/wallet-info";
    public static final String TRADE_LIST = BASE + "/api/trade-list";
    public static final String BANK_INFO = BASE + "/api/bank-info";
    public static final String BIND_BANK_CARD = BASE + "/api/bind-bank-card";
    public static final String APPLY_WITHDRAW = BASE + "/api/apply-withdraw";
    public static final String COUPON_LIST = BASE + "/api/coupon-list";
    public static final String EXCHANGE_COUPON = BASE + "/api/exchange-coupon";
    public static final String HELP = BASE + "/index.php?r=mobile/help";
    /**
     * A format pattern taking two string arguments and then an integer, as in
     * String.format(QR_CODE_URL, type, id, source); an argument of the wrong type for %d throws
     * when formatting.
     */
    public static final String QR_CODE_URL = BASE + "/index.php?r=mobile/qrcode&type=%s&id=%s&source=%d";

    public static final String USER_INFO = BASE + "/api/user-info";
    public static final String USER_PROFILE = BASE + "/api/user-profile";
    public static final String USER_SERVICE = BASE + "/api/user-service";
    public static final String MEDICAL_STAFF_INFO = BASE + "/api/medical-staff-info";
    public static final String URL_NEARBY_MEDICAL = BASE + "/api/nearby-medical";
    public static final String URL_NEARBY_HOSPITAL = BASE + "/api/nearby-hospital";
    /**
     * The same three-slot pattern as QR_CODE_URL.
     */
    public static final String INVITE_URL = BASE + "/index.php?r=mobile/invite&type=%s&id=%s&source=%d";
    public static final String RECOMMEND_URL = BASE + "/index.php?r=mobile/recommend";
    public static final String UPDATE_PROFILE = BASE + "/api/update-profile";
    public static final String AUTH_SUBMIT = BASE + "/api/auth-submit";
    public static final String SELECT_MEDICAL = BASE + "/api/select-medical";

    public static final String RECEIVE_SETTINGS = BASE + "/api/receive-settings";
    public static final String UPLOAD_LOCATION = BASE + "/api/upload-location";
    public static final String FEEDBACK_URL = BASE + "/api/feedback";
    public static final String MESSAGE_LIST = BASE + "/api/message-list";
    public static final String ORDER_MESSAGE_LIST = BASE + "/api/order-message-list";
}
