/*
 * Base for activities shown as dialogs; it sizes their window right after creation.
 */
package com.beldetro.mobileclient.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 专门为弹出窗口Activity的基类
 */
public abstract class BaseDialogFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogWindowSize();
    }

    protected void setDialogWindowSize(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses 80% of the screen height and 95% of the width; a 1080x1920 screen gives a 1026x1536
        // pixel window.
        lp.height = (int) (dm.heightPixels * 0.8);
        lp.width = (int) (dm.widthPixels * 0.95);
        getWindow().setAttributes(lp);
    }
}
