/*
 * Map marker window for a hospital that shows its photo, its name and a nearby-staff line with the
 * count highlighted. bind sets the photo and name, then starts a MapService search at the
 * hospital's coordinates with a NearbyInfoCallback built on this view. The count line is set to 0
 * in init, before any search runs.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.HospitalData;

import util.ImageLoader;
import util.MapService;

import com.beldetro.mobileclient.R;

public class MarkerHospitalView extends RelativeLayout {

    private static final String TAG = MarkerHospitalView.class.getSimpleName();

    private ImageView photoView;
    private TextView hospitalView;
    TextView nearbyInfoView;

    MapService.SearchCallback queryListener;

    public void setQueryListener(MapService.SearchCallback queryListener) {
        this.queryListener = queryListener;
    }

    public MarkerHospitalView(Context context) {
        this(context, null);
    }

    public MarkerHospitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_marker_hospital, this, true);
        setBackgroundResource(R.drawable.bg_marker_window);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        // Selection lets the text scroll when the layout gives it marquee ellipsizing.
        hospitalView.setSelected(true);
        nearbyInfoView = (TextView) findViewById(R.id.tv_nearby_medical_info);
        nearbyInfoView.setSelected(true);
        setNearbyCount(nearbyInfoView, 0);
    }

    /**
     * Static, so it can restyle any TextView, not only this marker's.
     */
    public static void setNearbyCount(TextView view, int count) {
        String nearbyInfo = view.getContext().getString(R.string.nearby_medical_info, count);
        SpannableStringBuilder ssb = new SpannableStringBuilder(nearbyInfo);
        // 获取“有”与“位”之间的字符
        int start = nearbyInfo.indexOf("有");
        start++;
        int end = nearbyInfo.indexOf("位");
        end++;
        // 前景色
        ForegroundColorSpan fcs = new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.color_00acb5));
        // 字体
        StyleSpan bss = new StyleSpan(Typeface.BOLD);

        ssb.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(bss, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ssb);
        // The tag keeps the raw count, so it can be read back without parsing the text.
        view.setTag(count);
    }

    public void bind(HospitalData.HospitalInfo hi) {
        ImageLoader.display(getContext().getApplicationContext(), photoView, hi.imageUrl);
        hospitalView.setText(hi.name);
        MapService.getInstance().search(hi.latitude, hi.longitude, getContext(), new NearbyInfoCallback(this));
    }
}
