/*
 * Compound view that wraps an EditText and a counter label. The constructor reads styled
 * attributes, with defaults, and inflates the layout. onFinishInflate then applies those values to
 * the children. The layout inflater calls it when this view comes from XML, and editText and
 * counterView are set only on that path.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

public class CounterEditTextView extends RelativeLayout {
    TextView counterView;
    private EditText editText;

    int maxWords;
    private int maxLines;
    private String hint;
    private String initialText;
    private float textSize;
    private int padding;
    private int backgroundRes;


    public CounterEditTextView(Context context) {
        this(context, null);
    }

    public CounterEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CounterEditTextView);

        // Defaults are 30 characters, 3 lines, 13sp text converted to pixels for the current
        // density, and 10 pixels of padding.
        maxWords = ta.getInt(R.styleable.CounterEditTextView_counterMaxWords, 30);
        maxLines = ta.getInt(R.styleable.CounterEditTextView_counterMaxLines, 3);
        hint = ta.getString(R.styleable.CounterEditTextView_counterHint);
        initialText = ta.getString(R.styleable.CounterEditTextView_counterText);
        textSize = ta.getDimension(R.styleable.CounterEditTextView_counterTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        padding = ta.getDimensionPixelOffset(R.styleable.CounterEditTextView_counterPadding, 10);
        backgroundRes = ta.getResourceId(R.styleable.CounterEditTextView_counterBackground, R.drawable.bg_edittext_border);

        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_counter_edit_text, this, true);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        counterView = (TextView) findViewById(R.id.tv_word_counter);
        // The string resource is formatted with the limit, not with the current count.
        counterView.setText(getContext().getString(R.string.what_word_count , maxWords));

        editText = (EditText) findViewById(R.id.et_content);
        editText.setMaxLines(maxLines);
        // LengthFilter counts characters, so with the default of 30 the 31st typed character is
        // rejected.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWords)});
        editText.setHint(hint);
        editText.setText(initialText);
        // Uses the pixel unit because getDimension already converted the size; passing SP here
        // would scale it a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setPadding(padding, padding, padding, padding);
        editText.setBackgroundResource(backgroundRes);

        // A field limited to one line or fewer hides the counter and attaches no watcher.
        // Otherwise the watcher receives this view, whose counterView and maxWords have package
        // access.
        if(maxLines < 2) {
            counterView.setVisibility(GONE);
        } else {
            editText.addTextChangedListener(new CounterTextWatcher(this));
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String suggest) {
        editText.setText(suggest);
    }
}
