/*
 * Maps an order's per-viewer state code to the Chinese texts shown on order cards: a status label
 * taken from a table indexed by state, and a red hint for a few medical states.
 */
package logic;

/**
 * Texts of an order's state (model.OrderInfo.state: 1-10 as the ordering user sees it, 11-20 as a
 * medical sees it) for the order cards.
 */
public final class OrderTextFormatter {

    /**
     * Indexed directly by state: index 0 and the unused 9 and 10 are empty, 1-8 hold the user's
     * states and 11-20 the medical's.
     */
    private static final String[] STATUS_TEXTS = {"", "等待抢单", "选择医护", "等待服务", "服务中",
            "去支付", "已支付", "已完成", "已取消", "", "",
            "抢单", "等待用户选择", "等待服务", "服务中", "等待支付", "已支付", "已完成", "已取消", "抢单失败", "已关闭"};

    private OrderTextFormatter() {
    }

    /**
     * The status button's text for the state; a pushed order (11) that the medical has already
     * grabbed (grab status 2) reads "已抢单". An unknown state gives "".
     */
    public static String formatStatus(int actionState, int status) {
        if (actionState == 11 && status == 2) {
            return "已抢单";
        }
        // The bounds check keeps 0, negatives and values above 20 from indexing outside the table.
        return actionState > 0 && actionState < STATUS_TEXTS.length ? STATUS_TEXTS[actionState] : "";
    }

    /**
     * The red hint a medical's order card shows for the state; other states give "".
     */
    public static String formatHint(int actionState) {
        switch (actionState) {
            case 11:
                return "新订单，快来抢单";
            case 12:
                return "已抢单，等待用户选择";
            case 18:
                return "用户已取消订单";
            case 19:
                return "很遗憾，订单已被他人抢走";
            default:
                return "";
        }
    }
}
