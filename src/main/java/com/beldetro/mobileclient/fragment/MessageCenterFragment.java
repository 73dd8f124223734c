/*
 * Loads a message list from the server when the view is created and shows each entry's title,
 * content and time in a ListView through a SimpleAdapter. The URL and parameters come from getUrl
 * and getParams, which subclasses override to fetch other lists; the fragment is its own response
 * listener. A response is dropped when the fragment is detached or the activity's checkResponse
 * rejects it. onError does nothing, so a failed request leaves the empty view showing.
 */
package com.beldetro.mobileclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import api.ApiUrls;
import model.ApiRequest;
import model.ApiResponse;
import parser.JsonResponseParser;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.BaseFragmentActivity;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's messages (title, content, time), newest first as the server sends them; an empty
 * view when there are none.
 */
public class MessageCenterFragment extends Fragment implements ResponseListener {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        listView = (ListView) view.findViewById(R.id.lv_messages);
        // The ListView shows tv_empty in its place until a response sets an adapter, and again
        // whenever that adapter holds no messages.
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        ApiRequest request = new ApiRequest();
        request.url = getUrl();
        // The request goes out on every view creation, so a re-created view fetches the list
        // again; the base list sends null params.
        RequestManager.getInstance().request(getActivity(), request, getParams(), new JsonResponseParser(), this);
        return view;
    }

    protected String getUrl() {
        return ApiUrls.MESSAGE_LIST;
    }

    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    public void onResponse(ApiRequest request) {
        ApiResponse response = (ApiResponse) request.response;
        // getActivity is null once the fragment is detached, and listView must not be touched
        // then.
        if (getActivity() == null || !((BaseFragmentActivity) getActivity()).checkResponse(request, true)) {
            return;
        }
        List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
        // Any data other than a JSONArray becomes an empty array, which leaves the empty view
        // showing.
        JSONArray array = response.data instanceof JSONArray ? (JSONArray) response.data : new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            Map<String, String> message = new HashMap<String, String>();
            // optString yields an empty string for a missing key, so a message without a field
            // shows blank text there.
            message.put("title", json.optString("title"));
            message.put("content", json.optString("content"));
            message.put("time", json.optString("time"));
            messages.add(message);
        }
        // The key array and the id array pair up by position: "title" goes to tv_message_title,
        // "content" to tv_message_content and "time" to tv_message_time.
        listView.setAdapter(new SimpleAdapter(getActivity(), messages, R.layout.item_message,
                new String[] {"title", "content", "time"},
                new int[] {R.id.tv_message_title, R.id.tv_message_content, R.id.tv_message_time}));
    }

    @Override
    public void onError(int type, VolleyError error) {
    }
}
