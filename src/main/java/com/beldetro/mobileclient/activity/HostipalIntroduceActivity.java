/*
 * Shows a hospital's image, name, introduction and nearby count in a dialog-styled page. The
 * hospital is passed as a serializable extra through start and read in onCreate; initViews fills
 * the views from it and wires the close button.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import model.HospitalData;
import util.ImageLoader;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.MarkerHospitalView;

/**
 *	医院介绍页面
 * 
 *
 */
public class HostipalIntroduceActivity extends BaseDialogFragmentActivity {

	private ImageButton closeButton;
	private ImageView imageView;
	private TextView introduceView, nearbyView, nameView;
	private HospitalData.HospitalInfo hospital;
	private final static String EXTRA_HOSPITAL_INFO = "key_hospital_info";

	public static void start(Activity activity, HospitalData.HospitalInfo hospital) {
		Intent intent = new Intent(activity, HostipalIntroduceActivity.class);
		intent.putExtra(HostipalIntroduceActivity.EXTRA_HOSPITAL_INFO, hospital);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews dereferences hospital, so it must be assigned before initViews runs; a missing
		// extra leaves it null.
		hospital = (HospitalData.HospitalInfo) this.getIntent().getSerializableExtra(EXTRA_HOSPITAL_INFO);
		setContentView(R.layout.activity_hostipal_introduce);
	}

	@Override
	protected void initViews() {
		closeButton = (ImageButton) findViewById(R.id.ib_close);
		closeButton.setOnClickListener(new CloseClickListener(this));
		imageView = (ImageView) findViewById(R.id.iv_hospital_image);
		introduceView = (TextView) findViewById(R.id.tv_introduce);
		nameView = (TextView) findViewById(R.id.tv_hospital_name);
		nearbyView = (TextView) findViewById(R.id.tv_nearby_medical_info);
		
		ImageLoader.display(this.getApplicationContext(), imageView, hospital.imageUrl);
		introduceView.setText(hospital.introduction);
		nameView.setText(hospital.name);
		// The nearby count is written through MarkerHospitalView's static helper rather than a
		// plain setText.
		MarkerHospitalView.setNearbyCount(nearbyView, hospital.nearbyCount);
	}

}
