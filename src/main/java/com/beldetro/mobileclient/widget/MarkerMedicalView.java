/*
 * Map marker window for a medical worker: bind copies the photo, name, gender, two certification
 * badges and rating from a list item into views found once in init.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.AuthInfo;
import model.DoctorDetail;
import model.DoctorProfile;
import model.MedicalListResponse;

import util.ImageLoader;

import com.beldetro.mobileclient.R;

public class MarkerMedicalView extends RelativeLayout {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView genderView;
    private ImageView nursingView;
    private ImageView nurseView;
    private RatingBar levelBar;

    public MarkerMedicalView(Context context) {
        this(context, null);
    }

    public MarkerMedicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is inflated into this view, so the lookups below run on its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_marker_medical, this, true);
        setBackgroundResource(R.drawable.bg_marker_window);
        avatarView = (ImageView) findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setSelected(true);
        genderView = (ImageView) findViewById(R.id.iv_gender);
        nursingView = (ImageView) findViewById(R.id.iv_nursing);
        nurseView = (ImageView) findViewById(R.id.iv_nurse);
        levelBar = (RatingBar) findViewById(R.id.rb_level);
    }

    public void bind(MedicalListResponse.MedicalItem mi) {
        // mi.doctor, and mi.detail below, are used without null checks, so the item must carry
        // both.
        DoctorProfile dp = mi.doctor;
        ImageLoader.display(getContext().getApplicationContext(), avatarView, dp.photoUrl);
        // An empty or null name falls back to the default nickname string.
        nameView.setText(TextUtils.isEmpty(dp.name) ? getResources().getString(R.string.default_nick_name) : dp.name);
        // Gender 1 shows the male icon; every other value, 0 included, shows the female one.
        genderView.setImageResource(dp.gender == 1 ? R.mipmap.ic_man_small : R.mipmap.ic_woman_small);
        boolean isNurse = dp.hasAuth(AuthInfo.AuthType.AUTH_HS);
        boolean isNursing = dp.hasAuth(AuthInfo.AuthType.AUTH_HG);
        // Each badge shows or hides on its own, so a worker may show both, one or none.
        nursingView.setVisibility(isNursing ? View.VISIBLE : View.GONE);
        nurseView.setVisibility(isNurse ? View.VISIBLE : View.GONE);

        DoctorDetail dd = mi.detail;
        levelBar.setRating(dd.rating);
    }
}
