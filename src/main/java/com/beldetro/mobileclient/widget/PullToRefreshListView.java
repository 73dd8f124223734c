/*
 * Wraps a ListView in a pull-down refresh frame and a load-more container, both inflated from one
 * layout, and exposes them to subclasses through protected fields. The XML constructor reads the
 * divider, selector, empty-view text and image, and refresh mode before initView wires the views.
 * The mode then decides whether the load-more container gets a handler. Subclasses call
 * finishRefresh, completeRefresh and setLoadMoreEnabled to end loading states, and showEmpty or
 * hideEmpty to toggle the empty view.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.beldetro.mobileclient.R;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import util.DensityUtil;

public class PullToRefreshListView extends RelativeLayout {

    protected ListView listView;

    protected ListEmptyView emptyView;

    protected LoadMoreListViewContainer loadMoreContainer;

    protected PtrClassicFrameLayout ptrFrame;

    public static final int MODE_DISABLED = 0;
    public static final int MODE_PULL_DOWN = 1;
    public static final int MODE_PULL_UP = 2;
    public static final int MODE_BOTH = 3;
    public static final int MODE_MANUAL = 4;


    private Drawable divider;
    private Drawable selector;
    private String emptyText;
    private int emptyImageId;
    /**
     * Holds one of the MODE_ constants; the XML constructor defaults it to MODE_BOTH, while the
     * Context-only constructor leaves it at 0, MODE_DISABLED, so no load-more handler is
     * installed.
     */
    int refreshMode;

    /**
     * Read by finishRefresh, which skips ending the pull-down animation while this equals 2.
     */
    protected int currentState;

    OnRefreshListener refreshListener;

    protected PullRefreshListener pullRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    public void setPullRefreshListener(PullRefreshListener pullRefreshListener) {
        this.pullRefreshListener = pullRefreshListener;
    }

    /**
     * Reads no attributes, so divider and selector stay null, empty text null, empty image id 0
     * and refresh mode MODE_DISABLED.
     */
    public PullToRefreshListView(Context context) {
        super(context);
        initView();
    }


    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes must be read before initView, because initView applies them.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshListView);
        divider = t.getDrawable(R.styleable.PullToRefreshListView_ptrListDivider);
        selector = t.getDrawable(R.styleable.PullToRefreshListView_ptrListSelector);
        emptyText = t.getString(R.styleable.PullToRefreshListView_ptrEmptyText);
        emptyImageId = t.getResourceId(R.styleable.PullToRefreshListView_ptrEmptyImage, R.mipmap.ic_launcher);
        refreshMode = t.getInt(R.styleable.PullToRefreshListView_ptrRefreshMode, MODE_BOTH);
        t.recycle();
        initView();
    }

    protected PullToRefreshListView getListViewContext() {
        return this;
    }


    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh_list_view, this, true);
        ptrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.list_view_pull_container);
        loadMoreContainer = (LoadMoreListViewContainer) v.findViewById(R.id.list_view_load_more_container);

        ptrFrame.setLastUpdateTimeRelateObject(this);
        // Keeps the refresh indicator visible for at least 1000 ms even when data arrives sooner.
        ptrFrame.setLoadingMinTime(1000);

        ptrFrame.setPtrHandler(new PullRefreshHandler(this));

        // load more container
        if (refreshMode == MODE_PULL_UP || refreshMode == MODE_BOTH) {
            // This check runs only once, during construction, so a mode set later through
            // setRefreshMode or setPullToRefreshEnabled neither adds nor removes the load-more
            // handler.
            loadMoreContainer.useDefaultHeader();
            loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler(this));
        }
        listView = (ListView) v.findViewById(android.R.id.list);
        if (divider != null) {
            listView.setDivider(divider);
        }
        if(selector != null) {
            listView.setSelector(selector);
        }
        // A 10 dp blank header sits above the rows and is added before any adapter is set, so it
        // becomes list position 0 and item positions reported by the ListView are one higher than
        // adapter indexes.
        View headerView = new View(getContext());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(),10)));
        listView.addHeaderView(headerView);
        emptyView = (ListEmptyView) v.findViewById(android.R.id.empty);
        emptyView.setText(emptyText);
        emptyView.setImage(emptyImageId);
    }

    protected void showEmpty() {
        emptyView.setVisibility(VISIBLE);
    }

    protected void hideEmpty() {
        emptyView.setVisibility(GONE);
    }


    /**
     * Always resets the load-more footer as a non-empty result with the given hasMore, then ends
     * the pull-down animation only if one is running and currentState is not 2.
     */
    protected void finishRefresh(boolean hasMore) {
        loadMoreContainer.loadMoreFinish(false, hasMore);
        if (currentState != 2 && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    /**
     * Ends the pull-down state without checking whether it is running and without touching the
     * load-more footer.
     */
    protected void completeRefresh() {
        ptrFrame.refreshComplete();
    }

    protected void setLoadMoreEnabled(boolean hasMore) {
        loadMoreContainer.loadMoreFinish(false, hasMore);
    }

    /**
     * Delays the refresh runnable by the refresh_delay_time integer resource, which postDelayed
     * reads as milliseconds.
     */
    public void autoRefresh() {
        postDelayed(new RefreshRunnable(this), getResources().getInteger(R.integer.refresh_delay_time));
    }

    public void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    /**
     * Overwrites any previous mode, so passing true drops pull-up and passing false disables both
     * directions.
     */
    public void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.refreshMode = pullToRefreshEnabled ? MODE_PULL_DOWN : MODE_DISABLED;
    }

    public interface PullRefreshListener {

        void onPullRefresh(PullToRefreshListView listView);

    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshListView refreshView);

        void onLoadMore(PullToRefreshListView refreshView);
    }

    public ListView getTarget() {
        return listView;
    }

}
