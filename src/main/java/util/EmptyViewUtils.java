/*
 * Builds a ListEmptyView showing the string resource textRes and the image imageRes, returned as a
 * plain View for a list's empty state.
 */
package util;

import android.content.Context;
import android.view.View;

import com.beldetro.mobileclient.widget.ListEmptyView;

/**
 * Makes the empty-state view of a list.
 */
public class EmptyViewUtils {

    public static View createEmptyView(Context context, int textRes, int imageRes) {
        ListEmptyView emptyView = new ListEmptyView(context);
        emptyView.setText(context.getString(textRes));
        emptyView.setImage(imageRes);
        return emptyView;
    }
}
