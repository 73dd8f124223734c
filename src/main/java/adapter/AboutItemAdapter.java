/*
 * Adds no behaviour of its own: the about-us rows are map items drawn by MoreAdapter's getView.
 */
package adapter;

import android.content.Context;

import java.util.List;

/**
 * Rows of the about-us page, drawn like the rows of the more page.
 */
public class AboutItemAdapter extends MoreAdapter {

    public AboutItemAdapter(Context context, List items) {
        super(context, items);
    }
}
