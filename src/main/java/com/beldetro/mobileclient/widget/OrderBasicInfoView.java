/*
 * Order summary card showing service date, time, address, type with an icon, price, a remark line
 * and a status button. bind fills these from an OrderInfo, then hands off to bindButtonStatus or
 * bindGrabStatus according to userType. Each of those sets the remark and status texts and picks a
 * ViewStyle from the order's action state. applyStyle turns that style into the visibility,
 * background and color of the remark and the button, and a click on the status button passes the
 * bound order to the registered listener.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import logic.OrderTextFormatter;
import event.ServiceTypeResolver;

import model.OrderInfo;

import constant.OrderType;

import util.DateFormatter;

import com.beldetro.mobileclient.R;

public class OrderBasicInfoView extends FrameLayout implements View.OnClickListener {

    /**
     * Each constant fixes whether the remark line and the status button show and how the button is
     * drawn; applyStyle maps them.
     */
    public enum ViewStyle {
        STYLE_REMARK_BUTTON, STYLE_BUTTON, STYLE_BUTTON_NO_BACKGROUND, STYLE_REMARK, STYLE_BUTTON_TEXT, STYLE_REMARK_BUTTON_TEXT,
        STYLE_BUTTON_NO_BACKGROUND_TEXT_BLUE;
    }

    /**
     * Public so callers can adjust them, though bind and applyStyle overwrite text, color and
     * visibility on every call.
     */
    public View divider;
    public TextView serviceDateView;
    public TextView serviceTimeView;
    public TextView serviceAddressView;
    public TextView serviceTypeView;
    public TextView orderPriceView;
    public TextView remarkView;
    public TextView statusButton;
    public TextView orderPriceTitleView;
    /**
     * Null until set; clicks are ignored while it is null.
     */
    private OnStatusClickListener statusClickListener;

    public OrderBasicInfoView(Context context) {
        this(context, null);
    }

    public OrderBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init is protected and runs inside this constructor, so a subclass override runs before
        // the subclass's own field initializers.
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_basic_info, this, true);
        divider = findViewById(R.id.view_divider);
        serviceDateView = (TextView) findViewById(R.id.tv_service_date);
        serviceTimeView = (TextView) findViewById(R.id.tv_service_time);
        serviceAddressView = (TextView) findViewById(R.id.tv_service_address);
        serviceTypeView = (TextView) findViewById(R.id.tv_service_type);
        orderPriceView = (TextView) findViewById(R.id.tv_order_price);
        orderPriceTitleView = (TextView) findViewById(R.id.tv_order_price_title);
        remarkView = (TextView) findViewById(R.id.tv_service_remark);
        remarkView.setVisibility(View.GONE);
        statusButton = (TextView) findViewById(R.id.tv_order_status);
        statusButton.setOnClickListener(this);
        statusButton.setVisibility(View.GONE);
        // Starts with both the remark and the button visible and the filled button look; bind
        // picks the final style.
        applyStyle(ViewStyle.STYLE_REMARK_BUTTON);
    }

    public void bind(OrderInfo orderInfo) {

        // The stored date is parsed with the yyyy-MM-dd pattern and shown in the month-and-day
        // pattern.
        String shortDate = DateFormatter.format(orderInfo.serviceDate, "yyyy-MM-dd", "MM月dd日");
        serviceDateView.setText(shortDate);
        serviceTimeView.setText(DateFormatter.formatTime(orderInfo.serviceTime, getContext()));
        serviceAddressView.setText(orderInfo.serviceAddress);
        serviceAddressView.setSelected(true);
        serviceTypeView.setText(ServiceTypeResolver.getInstance().resolve(orderInfo.serviceType));

        // The icon is chosen first by service type, then by finished state: finished orders get
        // the gray icon and the others the colored border one, and any type other than the three
        // named falls to the shangmen icons.
        int drawableIconId = orderInfo.serviceType == OrderType.GUA_HAO.code ? (orderInfo.isFinished() ? R.mipmap.ic_guahao_gray : R.mipmap.ic_guahao_red_border) :
                orderInfo.serviceType == OrderType.PEI_HU.code ? (orderInfo.isFinished() ? R.mipmap.ic_peihu_gray : R.mipmap.ic_peihu_green_border) :
                        orderInfo.serviceType == OrderType.PEI_ZHEN.code ? (orderInfo.isFinished() ? R.mipmap.ic_peizhen_gray : R.mipmap.ic_peizhen_blue_border) :
                                (orderInfo.isFinished() ? R.mipmap.ic_shangmen_gray : R.mipmap.ic_shangmen_yellow_border);

        Drawable drawable = getResources().getDrawable(drawableIconId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here; without this the icon has no size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        serviceTypeView.setCompoundDrawables(null, null, drawable, null);
        // Reset on every bind because the status methods below may replace the title or the price,
        // and a reused view would keep the last order's values.
        orderPriceTitleView.setText(R.string.service_price_title);
        setOrderPrice(orderInfo.price);
        // onClick reads the order back from this tag.
        statusButton.setTag(orderInfo);
        // userType is compared with the id R.id.user_normal. Every other value takes the grab
        // path.
        if (orderInfo.userType == R.id.user_normal) {
            bindButtonStatus(orderInfo);
        } else {
            bindGrabStatus(orderInfo);
        }
    }

    public void setOrderPrice(double price) {
        orderPriceView.setText(getContext().getString(R.string.how_much_money, price));
    }

    /**
     * Example: action state 2 shows the report-price title and the filled button with the remark
     * hidden; states 6 and 7 give a text-only button with no remark; any other state shows the
     * remark and the filled button.
     */
    protected void bindButtonStatus(OrderInfo orderInfo) {

        remarkView.setText(buildDescription(orderInfo));
        String statusText = OrderTextFormatter.formatStatus(orderInfo.getActionState(), orderInfo.status);
        statusButton.setText(statusText);

        switch (orderInfo.getActionState()) {
            case 1:
                orderPriceTitleView.setText(getResources().getString(R.string.my_report_price));
                applyStyle(ViewStyle.STYLE_BUTTON_NO_BACKGROUND);
                break;
            case 2:
                orderPriceTitleView.setText(getResources().getString(R.string.my_report_price));
                applyStyle(ViewStyle.STYLE_BUTTON);
                break;
            case 6:
            case 7:
                applyStyle(ViewStyle.STYLE_BUTTON_TEXT);
                break;
            default:
                applyStyle(ViewStyle.STYLE_REMARK_BUTTON);
                break;
        }
    }

    protected void bindGrabStatus(OrderInfo orderInfo) {

        // The status picks the remark content; a status outside 1 to 6 leaves the remark text and
        // color from the previous bind.
        switch (orderInfo.status) {
            case 1:
            case 5:
            case 6:
                String hintStr = OrderTextFormatter.formatHint(orderInfo.getActionState());
                remarkView.setText(hintStr);
                remarkView.setTextColor(getResources().getColor(R.color.color_df4a4a));
                break;
            case 2:
                orderPriceTitleView.setText(R.string.grab_order_price);
                setOrderPrice(orderInfo.grabPrice);
                // applyStyle below sets the remark visibility again, so the remark stays hidden
                // only when the action state is 11 or 20; every other state makes it visible.
                remarkView.setVisibility(GONE);
                break;
            case 3:
                // The distance fills an argument of the format string; statuses 3 and 4 differ
                // only in which string is used.
                remarkView.setText(getContext().getString(R.string.service_address_curr_dist, orderInfo.distance));
                remarkView.setTextColor(getResources().getColor(R.color.color_c6c6c6));
                break;
            case 4:
                remarkView.setTextColor(getResources().getColor(R.color.color_c6c6c6));
                remarkView.setText(getContext().getString(R.string.service_address_work_dist, orderInfo.distance));
                break;
        }

        String statusText = OrderTextFormatter.formatStatus(orderInfo.getActionState(), orderInfo.status);
        statusButton.setText(statusText);

        // Example: states 16 to 18 show only the remark, 19 adds a text-only button, 20 shows the
        // text-only button without the remark, and 11 uses the blue no-background button.
        switch (orderInfo.getActionState()) {
            case 11:
                applyStyle(ViewStyle.STYLE_BUTTON_NO_BACKGROUND_TEXT_BLUE);
                break;
            case 16:
            case 17:
            case 18:
                applyStyle(ViewStyle.STYLE_REMARK);
                break;
            case 19:
                applyStyle(ViewStyle.STYLE_REMARK_BUTTON_TEXT);
                break;
            case 20:
                applyStyle(ViewStyle.STYLE_BUTTON_TEXT);
                break;
            default:
                applyStyle(ViewStyle.STYLE_REMARK_BUTTON);
                break;
        }
    }

    /**
     * Builds the remark for normal users. For GUA_HAO with a doctor it is an optional 科室 prefix,
     * then the hospital name, then (专家 doctor), with no remark; department D, hospital H and
     * doctor N give 科室：D, H(专家 N). Without a doctor, the prefix is followed by the hospital name,
     * then a newline and the remark. Other types get the hospital name, then a newline and the
     * remark. Empty parts are dropped, so all empty yields an empty string.
     */
    protected String buildDescription(OrderInfo orderInfo) {
        String description = "";
        if (orderInfo.serviceType == OrderType.GUA_HAO.code) {

            String department = "";
            if (!TextUtils.isEmpty(orderInfo.department)) {
                department = "科室：" + orderInfo.department + ", ";
            }

            description += department;
            if (!TextUtils.isEmpty(orderInfo.doctorName)) {
                description += orderInfo.hospitalName + "(专家 " + orderInfo.doctorName + ")";
            } else {
                String hname = (TextUtils.isEmpty(orderInfo.hospitalName) ? "" : orderInfo.hospitalName);
                description += hname;
                String remark = (TextUtils.isEmpty(orderInfo.remark) ? "" : ("\n" + orderInfo.remark));
                description += remark;
            }

        } else {
            String hname = (TextUtils.isEmpty(orderInfo.hospitalName) ? "" : orderInfo.hospitalName);
            description += hname;
            String remark = (TextUtils.isEmpty(orderInfo.remark) ? "" : ("\n" + orderInfo.remark));
            description += remark;
        }
        return description;
    }

    /**
     * 设置基本信息样式
     */
    public OrderBasicInfoView applyStyle(ViewStyle style) {

        // STYLE_REMARK changes only visibility, so the button keeps the background and color of
        // the previous style.
        switch (style) {
            case STYLE_BUTTON:
                remarkView.setVisibility(View.GONE);
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setBackgroundResource(R.drawable.button_style);
                statusButton.setTextColor(0xFFFFFFFF);
                break;
            case STYLE_BUTTON_NO_BACKGROUND:
                remarkView.setVisibility(View.GONE);
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setBackgroundResource(R.drawable.button_style_no_background);
                statusButton.setTextColor(getResources().getColor(R.color.color_000000));
                break;
            case STYLE_BUTTON_NO_BACKGROUND_TEXT_BLUE:
                remarkView.setVisibility(View.GONE);
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setBackgroundResource(R.drawable.button_style_no_background_text_blue);
                statusButton.setTextColor(getResources().getColor(R.color.color_5ecfd3));
                break;
            case STYLE_REMARK_BUTTON:
                remarkView.setVisibility(View.VISIBLE);
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setTextColor(0xFFFFFFFF);
                statusButton.setBackgroundResource(R.drawable.button_style);
                break;
            case STYLE_REMARK:
                remarkView.setVisibility(View.VISIBLE);
                statusButton.setVisibility(View.GONE);
                break;
            case STYLE_BUTTON_TEXT:
                remarkView.setVisibility(View.GONE);
                statusButton.setVisibility(View.VISIBLE);
                // Removing the background leaves only the colored text.
                statusButton.setBackgroundDrawable(null);
                statusButton.setTextColor(getResources().getColor(R.color.color_5ecfd3));
                break;
            case STYLE_REMARK_BUTTON_TEXT:
                remarkView.setVisibility(View.VISIBLE);
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setBackgroundDrawable(null);
                statusButton.setTextColor(getResources().getColor(R.color.color_5ecfd3));
                break;

        }
        // Returns this so calls can be chained.
        return this;
    }

    public void setOnStatusViewClickListener(OnStatusClickListener statusClickListener) {
        this.statusClickListener = statusClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_status:
                if (this.statusClickListener != null) {
                    // The tag is the order from the last bind, or null if bind was never called.
                    OrderInfo orderInfo = (OrderInfo) v.getTag();
                    statusClickListener.onStatusClick(v, orderInfo);
                }
                break;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo node) {
        super.onInitializeAccessibilityNodeInfo(node);
        // Reports this class name to accessibility services instead of FrameLayout's.
        node.setClassName(OrderBasicInfoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // 设置事件源所在的类
        event.setClassName(OrderBasicInfoView.class.getName());
    }

    /**
     * Receives the status button view and the order last bound to it.
     */
    public interface OnStatusClickListener {
        void onStatusClick(View view, OrderInfo orderInfo);
    }
}
