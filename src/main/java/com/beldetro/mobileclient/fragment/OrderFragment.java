/*
 * One class serves two forms. With an order in the arguments it shows that order's basic info and
 * a complaint box; without one it shows the order form, whose rows each open a picker or a screen
 * for a result. Results land in fields through onActivityResult or the date and time callbacks,
 * and showRows redraws every row from those fields. Each submit checks its input and goes through
 * send with TYPE_ORDER or TYPE_COMPLAINT, and that type lets onResponse decide whether to close
 * the page after refreshing orders or to pass the order to the complaint activity.
 */
package com.beldetro.mobileclient.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.BaseFragmentActivity;
import com.beldetro.mobileclient.activity.ComplaintOrderActivity;
import com.beldetro.mobileclient.activity.ContactsSelectActivity;
import com.beldetro.mobileclient.activity.HospitalLaboratorySelectActivity;
import com.beldetro.mobileclient.activity.InputActivity;
import com.beldetro.mobileclient.activity.MyCouponActivity;
import com.beldetro.mobileclient.activity.OrderActivity;
import com.beldetro.mobileclient.activity.SearchActivity;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.CounterEditTextView;
import com.beldetro.mobileclient.widget.DialogUtils;
import com.beldetro.mobileclient.widget.OrderBasicInfoView;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import api.ApiUrls;
import bean.ContactInfo;
import constant.OrderType;
import event.EventBus;
import location.LocationInfo;
import model.ApiRequest;
import model.Coupon;
import model.OrderInfo;
import parser.JsonResponseParser;
import util.DateFormatter;

/**
 * The order form of a service (address, contact, hospital or laboratory, remark, date and time,
 * coupon), each row filled by the screen it opens; the title action shows the service's
 * description. Given an order ("key_order_info") it is the complaint form of that order instead.
 */
public class OrderFragment extends Fragment implements View.OnClickListener, ResponseListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Request codes matched in onActivityResult; each must be distinct.
     */
    static final int REQUEST_ADDRESS = 1, REQUEST_CONTACT = 2, REQUEST_HOSPITAL = 3, REQUEST_REMARK = 4,
            REQUEST_COUPON = 5;
    /**
     * Stored as request.type so that onResponse can tell which submission came back.
     */
    static final int TYPE_ORDER = 1, TYPE_COMPLAINT = 2;

    /**
     * A null order type gives the laboratory label and title and the describe_other text.
     */
    OrderType orderType;
    LocationInfo location;
    ContactInfo contact;
    /**
     * serviceDate holds "yyyy-MM-dd" and serviceTime holds "HH:mm", both built by the picker
     * callbacks.
     */
    String hospital, remark, serviceDate, serviceTime;
    Coupon coupon;
    OrderInfo order;
    String complaintText;

    public static OrderFragment newInstance(OrderType type, LocationInfo location) {
        Bundle args = new Bundle();
        args.putSerializable("key_order_type", type);
        args.putSerializable("key_location", location);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null order switches the whole fragment to the complaint form.
        order = (OrderInfo) getArguments().getSerializable("key_order_info");
        orderType = (OrderType) getArguments().getSerializable("key_order_type");
        location = (LocationInfo) getArguments().getSerializable("key_location");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (order != null) {
            View view = inflater.inflate(R.layout.fragment_order_complaint, container, false);
            OrderBasicInfoView basicInfoView = new OrderBasicInfoView(getActivity());
            ((ViewGroup) view.findViewById(R.id.layout_basic_info)).addView(basicInfoView);
            basicInfoView.bind(order);
            view.findViewById(R.id.bt_submit_complaint).setOnClickListener(this);
            return view;
        }
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ((TextView) view.findViewById(R.id.tv_order_hospital_title)).setText(orderType == null
                ? R.string.order_laboratory : R.string.order_hospital);
        // The title's right view is not wired here, though onClick also handles its id.
        int[] clickable = {R.id.layout_order_address, R.id.layout_order_contact, R.id.layout_order_hospital,
                R.id.layout_order_remark, R.id.layout_order_date, R.id.layout_order_time, R.id.layout_order_coupon,
                R.id.bt_submit_order};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the order form has these rows; the complaint layout has none of them.
        if (order == null) {
            showRows();
        }
    }

    /** Each row shows what its screen returned. */
    void showRows() {
        // getView is non-null only after the view exists, which holds for every caller of
        // showRows.
        View view = getView();
        ((TextView) view.findViewById(R.id.tv_order_address)).setText(location == null ? null : location.name);
        ((TextView) view.findViewById(R.id.tv_order_contact)).setText(contact == null ? null : contact.name + " " + contact.mobile);
        ((TextView) view.findViewById(R.id.tv_order_hospital)).setText(hospital);
        ((TextView) view.findViewById(R.id.tv_order_remark)).setText(remark);
        ((TextView) view.findViewById(R.id.tv_order_date)).setText(DateFormatter.format(serviceDate, "yyyy-MM-dd", "MM月dd日"));
        ((TextView) view.findViewById(R.id.tv_order_time)).setText(DateFormatter.formatTime(serviceTime, getActivity()));
        ((TextView) view.findViewById(R.id.tv_order_coupon)).setText(coupon == null ? null
                : getString(R.string.how_much_money, coupon.amount));
    }

    @Override
    public void onClick(View v) {
        // Supplies the starting values of the date and time pickers.
        Calendar now = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.id_common_title_right_view:
                // The description follows the order type, and any other type, null included, gets
                // describe_other.
                DialogUtils.show(getActivity(), getString(orderType == OrderType.GUA_HAO ? R.string.describe_gua_hao
                        : orderType == OrderType.PEI_ZHEN ? R.string.describe_pei_zhen
                        : orderType == OrderType.PEI_HU ? R.string.describe_pei_hu : R.string.describe_other));
                break;
            case R.id.layout_order_address:
                SearchActivity.start(this, REQUEST_ADDRESS, location);
                break;
            case R.id.layout_order_contact:
                startActivityForResult(new Intent(getActivity(), ContactsSelectActivity.class)
                        .putExtra(ContactsSelectActivity.EXTRA_CURR_CONTACT, contact), REQUEST_CONTACT);
                break;
            case R.id.layout_order_hospital:
                String title = getString(orderType == null ? R.string.order_laboratory : R.string.order_hospital);
                // The title and hint follow the same hospital or laboratory choice as the row
                // label, and the current value goes along with them.
                HospitalLaboratorySelectActivity.startForResult(this, REQUEST_HOSPITAL,
                        new InputActivity.InputOptions(title, getString(R.string.order_input_hint, title), 30, hospital, 1));
                break;
            case R.id.layout_order_remark:
                InputActivity.start(this, REQUEST_REMARK, new InputActivity.InputOptions(getString(R.string.order_remark),
                        getString(R.string.order_remark_hint), 200, remark, 4));
                break;
            case R.id.layout_order_coupon:
                // The coupon screen is started on the activity, not on this fragment, so its
                // result first reaches OrderActivity.
                MyCouponActivity.launchForResult(getActivity(), REQUEST_COUPON, true);
                break;
            case R.id.layout_order_date:
                new DatePickerDialog(getActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.layout_order_time:
                // The picker starts at the current hour with minute 0 and uses a 24-hour clock.
                new TimePickerDialog(getActivity(), this, now.get(Calendar.HOUR_OF_DAY), 0, true).show();
                break;
            case R.id.bt_submit_order:
                submitOrder();
                break;
            case R.id.bt_submit_complaint:
                submitComplaint();
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        // DatePicker months count from 0, hence the + 1: month index 0 becomes "01".
        serviceDate = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
        showRows();
    }

    @Override
    public void onTimeSet(TimePicker picker, int hour, int minute) {
        // For example, hour 9 and minute 5 become "09:05".
        serviceTime = String.format(Locale.CHINA, "%02d:%02d", hour, minute);
        showRows();
    }

    /** Also takes MyCouponActivity's result, which OrderActivity hands on; "not use" clears the coupon. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen, or one returning no data, leaves all fields as they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADDRESS:
                location = (LocationInfo) data.getSerializableExtra(SearchActivity.KEY_SEARCHED_LOCATION);
                break;
            case REQUEST_CONTACT:
                contact = (ContactInfo) data.getSerializableExtra(ContactsSelectActivity.EXTRA_SELECTED_CONTACT);
                break;
            case REQUEST_HOSPITAL:
                hospital = data.getStringExtra(InputActivity.EXTRA_INPUTED_DATA);
                break;
            case REQUEST_REMARK:
                remark = data.getStringExtra(InputActivity.EXTRA_INPUTED_DATA);
                break;
            case REQUEST_COUPON:
                coupon = (Coupon) data.getSerializableExtra(MyCouponActivity.EXTRA_SELECTED_COUPON);
                break;
            // Unknown request codes return here without redrawing the rows.
            default:
                return;
        }
        showRows();
    }

    /** Address, contact, date and time are needed; the first one missing is told. */
    void submitOrder() {
        // Checks run in the order address, contact, date, time, and only the first one missing is
        // shown. For example, with both contact and time unset, only the contact hint appears.
        // Hospital, remark and coupon are optional.
        int missing = location == null ? R.string.order_address_hint : contact == null ? R.string.order_contact_hint
                : serviceDate == null ? R.string.order_date_hint : serviceTime == null ? R.string.order_time_hint : 0;
        if (missing != 0) {
            ToastUtils.show(getActivity(), missing);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The host activity must be OrderActivity, which supplies the service type.
        params.put("serviceType", String.valueOf(((OrderActivity) getActivity()).serviceItem.type));
        params.put("serviceAddress", location.name);
        params.put("latitude", String.valueOf(location.latitude));
        params.put("longitude", String.valueOf(location.longitude));
        params.put("contactName", contact.name);
        params.put("contactMobile", contact.mobile);
        // Optional fields are sent as empty strings rather than left out.
        params.put("hospitalName", hospital == null ? "" : hospital);
        params.put("remark", remark == null ? "" : remark);
        params.put("serviceDate", serviceDate);
        params.put("serviceTime", serviceTime);
        params.put("couponId", coupon == null ? "" : coupon.id);
        send(ApiUrls.ORDER_ADD, TYPE_ORDER, params);
    }

    /** An empty complaint is refused. */
    void submitComplaint() {
        // The text is trimmed, so a complaint made only of spaces counts as empty.
        complaintText = ((CounterEditTextView) getView().findViewById(R.id.et_complaint)).getText().trim();
        if (complaintText.isEmpty()) {
            ToastUtils.show(getActivity(), R.string.complaint_empty);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(order.id));
        params.put("content", complaintText);
        send(ApiUrls.ORDER_COMPLAINT, TYPE_COMPLAINT, params);
    }

    /**
     * Both submissions go through here; the type is set on the request so that onResponse can
     * route the reply.
     */
    private void send(String url, int type, Map<String, String> params) {
        ApiRequest request = new ApiRequest();
        request.url = url;
        request.type = type;
        RequestManager.getInstance().request(getActivity(), request, params, new JsonResponseParser(), this,
                getString(R.string.loading_submit_wait));
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Nothing happens after detachment or when checkResponse rejects the reply.
        if (getActivity() == null || !((BaseFragmentActivity) getActivity()).checkResponse(request, false)) {
            return;
        }
        // A complaint reply records the submitted text on the order and requires the host to be
        // ComplaintOrderActivity.
        if (request.type == TYPE_COMPLAINT) {
            order.complaintContent = complaintText;
            ((ComplaintOrderActivity) getActivity()).showComplaintFragment(order);
        } else {
            ToastUtils.show(getActivity(), R.string.order_submit_success);
            // The order refresh is posted before the page closes.
            EventBus.postOrderRefresh();
            getActivity().finish();
        }
    }

    @Override
    public void onError(int type, VolleyError error) {
        // No toast is shown once the fragment is detached.
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), R.string.order_request_error);
        }
    }
}
