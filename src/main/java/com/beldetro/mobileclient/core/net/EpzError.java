/*
 * Gives network failures their own VolleyError subtype with no added state.
 */
package com.beldetro.mobileclient.core.net;

import com.android.volley.VolleyError;

public class EpzError extends VolleyError {

	private static final long serialVersionUID = 1L;

}
