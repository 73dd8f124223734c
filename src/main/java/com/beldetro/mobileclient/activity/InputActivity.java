/*
 * Generic text input page configured by InputOptions: title, hint, length limit, default text and
 * line count. Options come from saved state on recreation and from the launching intent otherwise,
 * and are saved again in onSaveInstanceState. initViews applies them to the edit field and, for
 * multi-line input, shows a character counter refreshed from onTextChanged. Confirming trims the
 * text, rejects empty input with the hint as a toast, and otherwise returns it under
 * EXTRA_INPUTED_DATA and finishes.
 */
package com.beldetro.mobileclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ImageLoader;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.io.Serializable;

/**
 * 文本输入页面
 * 
 *
 */
public class InputActivity extends BaseTitleFragmentActivity implements TextWatcher, View.OnClickListener {
	
	
	
	protected static final String EXTRA_OPTIONS = "key_options";
	public static final String EXTRA_INPUTED_DATA = "key_inputed_data";
	private TextView counterView;
	private InputOptions options;
	protected EditText editText;
	/**
	 * Holds the trimmed text from the latest confirm click; subclasses read it after calling
	 * onClick.
	 */
	protected String inputText;

	public static void start(Fragment fragment, int requestCode, InputOptions options) {
		Intent intent = new Intent(fragment.getActivity(), InputActivity.class);
		intent.putExtra(EXTRA_OPTIONS, options);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A non-null bundle means recreation, so the saved options take priority over the intent.
		if (bundle != null) {
			options = (InputOptions) bundle.getSerializable(EXTRA_OPTIONS);
		} else {
			options = (InputOptions) this.getIntent().getSerializableExtra(EXTRA_OPTIONS);
		}
		setContentView(R.layout.activity_input);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(EXTRA_OPTIONS, options);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		counterView = (TextView) this.findViewById(R.id.tv_word_counter);
		counterView.setVisibility(View.GONE);
		editText = (EditText) this.findViewById(R.id.et_data);
		if (!TextUtils.isEmpty(options.defaultText)) {
			editText.setText(options.defaultText);
		}
		// 将光标移动到末尾
		editText.setSelection(editText.getText().length());
		editText.setHint(options.hint);
		editText.setLines(options.lines);
		editText.addTextChangedListener(this);
		// A maxLength of 0 or less adds no length filter.
		if (options.maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(options.maxLength) });
		}
		// Only multi-line input shows the counter and grows; the height is the layout height times
		// lines, so 40 px with 3 lines becomes 120 px, and text starts at the top.
		if (options.lines > 1) {
			counterView.setVisibility(View.VISIBLE);
			updateCounter();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
			layoutParams.height = layoutParams.height * options.lines;
			editText.setLayoutParams(layoutParams);
			editText.setGravity(Gravity.TOP);
		}
	}

	private void updateCounter() {

		// Shows the current length over the limit, for example "12/200" with twelve characters and
		// a limit of 200.
		counterView.setText(String.format("%d/%d", editText.getText().length(), options.maxLength));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 更新字数计数器
		this.updateCounter();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public TitleAction getTitleAction() {
		TitleAction action = new TitleAction();
		action.text = this.getString(R.string.confirm);
		action.listener = this;
		return action;
	}

	@Override
	public String getPageTitle() {
		return options.title;
	}


	@Override
	public void onClick(View v) {
		inputText = editText.getText().toString().trim();
		if (TextUtils.isEmpty(inputText)) {
			// The hint text doubles as the message for empty input.
			ToastUtils.show(this.getApplicationContext(), editText.getHint().toString());
		} else {
			// The soft keyboard is hidden before the result is set and the page finishes.
			ImageLoader.hideSoftInput(this);
			Intent data = new Intent();
			data.putExtra(EXTRA_INPUTED_DATA, inputText);
			setResult(RESULT_OK, data);
			this.finish();
		}


	}
	
	@Override
	public void finishPage() {
		// Hides the keyboard on this exit path as well, before the base finishPage runs.
		ImageLoader.hideSoftInput(this);
		super.finishPage();
	}

	/**
	 * Serializable so it can travel as an intent extra and in saved state; lines defaults to 1,
	 * which keeps the single-line layout without a counter.
	 */
	public static class InputOptions implements Serializable {
		/**
		 * 标题
		 */
		public String title;
		/**
		 * 输入提示
		 */
		public String hint;
		/**
		 * 最大字数
		 */
		public int maxLength;
		/**
		 * 默认文本
		 */
		public String defaultText;
		/**
		 * 输入框行数
		 */
		public int lines = 1;

		public InputOptions() {

		}

		public InputOptions(String title, String hint, int maxLength, String defaultText, int lines) {
			this.title = title;
			this.hint = hint;
			this.maxLength = maxLength;
			this.defaultText = defaultText;
			this.lines = lines;
		}
	}

}
