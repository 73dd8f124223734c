/*
 * Inflates the complaint layout and puts the text held in the fragment's arguments into
 * tv_complaint_content.
 */
package com.beldetro.mobileclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

/**
 * Shows the complaint filed for an order ("key_complaint_content").
 */
public class ComplaintContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments Bundle must exist, or getArguments() returns null and the call throws. A
        // missing key gives a null text, which a TextView shows as empty.
        View view = inflater.inflate(R.layout.fragment_complaint_content, container, false);
        ((TextView) view.findViewById(R.id.tv_complaint_content)).setText(
                (String) getArguments().getSerializable("key_complaint_content"));
        return view;
    }
}
