/*
 * Text field whose right-hand compound drawable acts as a clear button. The button shows only
 * while there is text, and releasing a touch over it empties the field. A focus listener and a
 * text watcher both drive setClearDrawableVisible. The field also offers a shake animation.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class CleanableEditText extends EditText {

    private boolean hasFocus;
    private Drawable clearDrawable;


    public CleanableEditText(Context context) {
        super(context);
        initView();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public CleanableEditText(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Index 2 is the right drawable, in the order left, top, right, bottom. It is kept here so
        // it can be removed and put back later.
        clearDrawable = getCompoundDrawables()[2];

        setOnFocusChangeListener(new FocusChangeListener());
        addTextChangedListener(new ClearTextWatcher());

        // Starts hidden even if the layout declared the drawable.
        setClearDrawableVisible(false);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The hit zone lies between the right edge of the text area and the right padding.
                // For example, width 300, right padding 10 and a 40-pixel drawable give a total
                // right padding of 50, so x from 250 to 290 clears the field. With the drawable
                // hidden, both bounds equal 290 and no touch clears it.
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
                break;

            default:
                break;
        }

        // The event still goes to EditText, so the usual cursor and focus handling run as well.
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean isVisible) {
        Drawable right = isVisible ? clearDrawable : null;
        // The other three drawables are passed back unchanged, so only the right slot toggles.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void startShakeAnimation() {
        startAnimation(createShakeAnimation(5));
    }

    public Animation createShakeAnimation(int counts) {
        // CycleInterpolator makes the 0-to-10 pixel move swing both ways, so the view shifts
        // between -10 and +10 pixels on both axes. With 5 cycles over 1000 ms, each swing takes
        // 200 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private class FocusChangeListener implements OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {
            CleanableEditText.this.hasFocus = hasFocus;
            if (CleanableEditText.this.hasFocus) {
                // Gaining focus shows the button only when at least one character is present;
                // losing focus always hides it.
                boolean isVisible = getText().toString().length() >= 1;
                setClearDrawableVisible(isVisible);
            } else {
                setClearDrawableVisible(false);
            }

        }
    }

    private class ClearTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
            // Runs on every edit, including setText calls, and does not check focus. So text set
            // on an unfocused field shows the button too.
            boolean isVisible = getText().toString().length() >= 1;
            setClearDrawableVisible(isVisible);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }
}
