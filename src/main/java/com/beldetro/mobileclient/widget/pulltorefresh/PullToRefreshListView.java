/*
 * Extends the widget package's PullToRefreshListView with the Mode API and delegating methods; all
 * list work goes to the base's inner listView and ptrFrame.
 */
package com.beldetro.mobileclient.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The app's pull list with the Mode API: pull down refreshes, load-more at the end pages.
 */
public class PullToRefreshListView extends com.beldetro.mobileclient.widget.PullToRefreshListView
        implements PullToRefreshBase {

    private View customEmptyView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        // PULL_FROM_START maps to MODE_PULL_DOWN and PULL_FROM_END to MODE_PULL_UP; BOTH, or null,
        // maps to MODE_BOTH.
        setRefreshMode(mode == Mode.PULL_FROM_START ? MODE_PULL_DOWN
                : mode == Mode.PULL_FROM_END ? MODE_PULL_UP : MODE_BOTH);
    }

    /** Shows the pull header and starts a refresh (the refresh listener's onRefresh). */
    public void setRefreshing() {
        ptrFrame.autoRefresh();
    }

    /** Ends the pull header and the load-more footer. */
    public void onRefreshComplete() {
        finishRefresh(true);
    }

    public void setAdapter(ListAdapter adapter) {
        // The adapter goes to the inner list, whose item positions and empty view depend on it.
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** The view shown instead of the list while its adapter is empty. */
    public void setEmptyView(View view) {
        // The base's own empty view is hidden first, so only the custom one can show.
        hideEmpty();
        if (customEmptyView != null) {
            // Any earlier custom view is removed, so repeated calls never stack views.
            removeView(customEmptyView);
        }
        customEmptyView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The AdapterView then switches the view's visibility as the adapter empties and fills.
        listView.setEmptyView(view);
    }
}
