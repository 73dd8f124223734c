/*
 * Holds the Mode enum, which PullToRefreshListView.setMode maps to its base's refresh modes.
 */
package com.beldetro.mobileclient.widget.pulltorefresh;

/**
 * The refresh modes of a pull list.
 */
public interface PullToRefreshBase {

    enum Mode {
        /** Pull-down refresh only. */
        PULL_FROM_START,
        /** Load-more only. */
        PULL_FROM_END,
        BOTH
    }
}
