/*
 * Extends the UserInfoFragment profile page with grab-order controls. Its arguments carry the
 * medical's user id, the order and the quoted price. The select button sends the order id and the
 * medical id through RequestManager, tagged with TYPE_SELECT, with this fragment as the listener.
 * onResponse handles that type itself and hands every other type to the superclass, so
 * UserInfoFragment's own requests keep working.
 */
package com.beldetro.mobileclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.BaseFragmentActivity;
import com.beldetro.mobileclient.core.net.RequestManager;

import java.util.HashMap;
import java.util.Map;

import api.ApiUrls;
import event.EventBus;
import model.ApiRequest;
import model.OrderInfo;
import parser.JsonResponseParser;

/**
 * The profile of a medical who grabbed the user's order, with the medical's price and a button
 * that chooses this medical for the order (SELECT_MEDICAL); then the order lists refresh and the
 * page closes.
 */
public class GrabOrderMedicalFragment extends UserInfoFragment {

    /**
     * Argument keys that are read back in onCreateView and selectMedical; KEY_USER_ID comes from
     * the superclass.
     */
    private static final String KEY_ORDER = "key_order";
    private static final String KEY_PRICE = "key_price";
    /**
     * Type tag that separates the select answer from the superclass's requests in onResponse. It
     * must not match any type that UserInfoFragment sends.
     */
    private static final int TYPE_SELECT = 4;

    /**
     * The order travels in the Bundle through putSerializable, so OrderInfo must be Serializable.
     */
    public static GrabOrderMedicalFragment newInstance(String userId, OrderInfo order, double price) {
        GrabOrderMedicalFragment fragment = new GrabOrderMedicalFragment();
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        args.putSerializable(KEY_ORDER, order);
        args.putDouble(KEY_PRICE, price);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the profile view; this method only reveals and fills the grab
        // section of the same layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The grab section is shown only on this subclass's view.
        view.findViewById(R.id.layout_grab_order).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_grab_price)).setText(
                getString(R.string.how_much_money, getArguments().getDouble(KEY_PRICE)));
        view.findViewById(R.id.btn_select_medical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedical();
            }
        });
        return view;
    }

    /**
     * Reads the order back from the arguments at click time and sends the inherited userId as
     * medicalId.
     */
    void selectMedical() {
        OrderInfo order = (OrderInfo) getArguments().getSerializable(KEY_ORDER);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", String.valueOf(order.id));
        params.put("medicalId", userId);
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.SELECT_MEDICAL;
        request.type = TYPE_SELECT;
        // The loading text with the activity as context brings up RequestManager's non-cancelable
        // dialog until the answer arrives, and the session token is added there.
        RequestManager.getInstance().request(getActivity(), request, params, new JsonResponseParser(), this,
                getString(R.string.epz_loadingview_tip));
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Other types belong to the superclass's own requests and go back to it.
        if (request.type != TYPE_SELECT) {
            super.onResponse(request);
        } else if (getActivity() != null && ((BaseFragmentActivity) getActivity()).checkResponse(request, true)) {
            // Posts the order refresh first, then finishes the hosting activity.
            EventBus.postOrderRefresh();
            getActivity().finish();
        }
    }
}
