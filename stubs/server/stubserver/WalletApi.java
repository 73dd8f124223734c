package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stub API server: the endpoints of the wallet area (see ApiServer). A new user's wallet is empty;
 * what the service's back office puts there (income, coupons given, exchange codes issued) comes
 * in through income(..) and issueCoupon(..). Bank card, withdrawals and coupon exchanges change that store.
 */
public final class WalletApi {

    /** Rows of one page of trades or coupons. */
    static final int PAGE_SIZE = 10;

    /** Coupons by exchange code, of every user; "owner" is null while the code is unused. */
    private static final Map<String, JSONObject> couponsByCode = new ConcurrentHashMap<>();

    /** The wallet-area data of one user. */
    public static final class Wallet {
        public double balance;
        public double cangetBalance;
        public double cashingAmount;
        /** The bound card {cardNo, bankName, bankAcctName, bankCode}; null while none is bound. */
        public JSONObject card;
        /** Newest first. */
        public final List<JSONObject> trades = new CopyOnWriteArrayList<>();
        /** The user's coupons, newest first. */
        public final List<JSONObject> coupons = new CopyOnWriteArrayList<>();
    }

    /** The user's wallet, empty on first use. */
    public static synchronized Wallet wallet(ApiServer.User user) {
        return (Wallet) user.data.computeIfAbsent("wallet", k -> new Wallet());
    }

    /** Back office: the user earns amount (a trade of title, now), withdrawable at once. */
    public static void income(ApiServer.User user, String title, double amount) {
        Wallet wallet = wallet(user);
        synchronized (wallet) {
            wallet.trades.add(0, trade(title, amount));
            wallet.balance += amount;
            wallet.cangetBalance += amount;
        }
    }

    /**
     * Back office: issues a coupon under a new exchange code (its id), given to owner at once,
     * or (owner null) left for the one who exchanges the code.
     */
    public static synchronized JSONObject issueCoupon(ApiServer.User owner, String name, double amount, boolean usable) {
        JSONObject coupon = coupon("C" + (couponsByCode.size() + 1001), name, amount, usable, owner == null ? null : owner.id);
        if (owner != null) {
            wallet(owner).coupons.add(0, coupon);
        }
        return coupon;
    }

    static void register(ApiServer server) {
        server.route("/api/wallet-info", call -> {
            Wallet wallet = wallet(call.user);
            return ApiServer.ok(new JSONObject().put("balance", wallet.balance)
                    .put("cangetBalance", wallet.cangetBalance));
        });
        server.route("/api/trade-list", call -> page(call, wallet(call.user).trades));
        server.route("/api/bank-info", call -> {
            Wallet wallet = wallet(call.user);
            if (wallet.card == null) {
                return ApiServer.fail(2004, "您还未绑定银行卡");
            }
            return ApiServer.ok(new JSONObject().put("cardNo", wallet.card.getString("cardNo"))
                    .put("bankName", wallet.card.getString("bankName"))
                    .put("surplusAmount", wallet.cangetBalance).put("cashingAmount", wallet.cashingAmount));
        });
        server.route("/api/bind-bank-card", call -> {
            String cardNo = call.param("bankCardNo"), owner = call.param("bankAcctName");
            if (cardNo == null || cardNo.length() < 16 || owner == null || owner.isEmpty()) {
                return ApiServer.fail(2003, "银行卡信息有误");
            }
            wallet(call.user).card = new JSONObject().put("cardNo", cardNo).put("bankAcctName", owner)
                    .put("bankCode", call.param("bankCode")).put("bankName", "10".equals(call.param("bankCode")) ? "中国建设银行" : "银行");
            return ApiServer.ok(null);
        });
        server.route("/api/apply-withdraw", call -> {
            Wallet wallet = wallet(call.user);
            synchronized (wallet) {
                if (wallet.card == null) {
                    return ApiServer.fail(2004, "您还未绑定银行卡");
                }
                if (wallet.cangetBalance <= 0) {
                    return ApiServer.fail(2005, "没有可提现的金额");
                }
                wallet.trades.add(0, trade("提现", -wallet.cangetBalance));
                wallet.balance -= wallet.cangetBalance;
                wallet.cashingAmount += wallet.cangetBalance;
                wallet.cangetBalance = 0;
            }
            return ApiServer.answer(1, "提现申请已提交", null);
        });
        server.route("/api/coupon-list", call -> page(call, wallet(call.user).coupons));
        server.route("/api/exchange-coupon", call -> {
            Wallet wallet = wallet(call.user);
            String code = call.param("couponPwd");
            JSONObject coupon = code == null ? null : couponsByCode.get(code);
            if (coupon == null) {
                return ApiServer.fail(3002, "兑换码不存在");
            }
            synchronized (coupon) {
                if (!coupon.isNull("owner")) {
                    return ApiServer.fail(3008, "兑换码已被使用");
                }
                coupon.put("owner", call.user.id);
            }
            wallet.coupons.add(0, coupon);
            return ApiServer.ok(coupon);
        });
    }

    /** One page from the cursor (-1: the first); the answer's cursor is where the next page starts. */
    private static JSONObject page(ApiServer.Call call, List<JSONObject> rows) throws Exception {
        int start = Math.max(0, Integer.parseInt(call.param("cursor") == null ? "-1" : call.param("cursor")));
        int end = Math.min(rows.size(), start + PAGE_SIZE);
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) {
            list.put(rows.get(i));
        }
        return ApiServer.ok(new JSONObject().put("cursor", Math.max(start, end)).put("list", list));
    }

    private static JSONObject trade(String title, double amount) {
        try {
            return new JSONObject().put("title", title).put("amount", amount)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject coupon(String code, String name, double amount, boolean usable, String owner) {
        try {
            JSONObject coupon = new JSONObject().put("id", code).put("name", name).put("amount", amount)
                    .put("usable", usable).put("endTime", usable ? "2099-12-31" : "2015-01-01")
                    .put("owner", owner == null ? JSONObject.NULL : owner);
            couponsByCode.put(code, coupon);
            return coupon;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
