/*
 * Fixes the order list to the medical user type and api type 3 instead of reading them from the
 * arguments.
 */
package com.beldetro.mobileclient.fragment;

import com.beldetro.mobileclient.R;

/**
 * The grab-order centre's orders near the medical's current place (api type 3).
 */
public class NearOrderFragment extends OrderListFragment {

    @Override
    int getUserType() {
        return R.id.user_medical;
    }

    @Override
    int getApiType() {
        return 3;
    }
}
