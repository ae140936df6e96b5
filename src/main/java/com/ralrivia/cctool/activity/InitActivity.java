/*
 * Acts as an entry screen that hosts a HomeFragment in its own frame layout, built with a boolean
 * argument set to false and the main title string. Back presses the fragment does not handle must
 * come twice within 1500 ms to finish the activity.
 */
package com.ralrivia.cctool.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import lib.core.common.page.base.PageFragment;
import home.fragment.HomeFragment;
import app.core.common.util.DebugLog;

public class InitActivity extends BaseActivity {

    private static final String TAG = InitActivity.class.getSimpleName();

    /**
     * Time of the last back press that showed the exit toast; 0 means none has happened yet.
     */
    private long lastBackPressTime = 0;


    @Override
    public void onBackPressed() {
        boolean handled = false;
        if (null != fragment) {
            handled = fragment.handleBackPressed();
        }

        if (!handled) {
            long currentTime = System.currentTimeMillis();
            // Two unhandled presses within 1500 ms finish the activity; presses at 10000 and 11200
            // ms finish it, while presses at 10000 and 11600 ms show the toast again and restart
            // the window.
            if ((currentTime - lastBackPressTime) > 1500) {
                lastBackPressTime = currentTime;
                Toast.makeText(InitActivity.this, R.string.toast_exit_one_more_time, Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate may already have placed a page from the extras in
        // android.R.id.content; the HomeFragment below is added separately and replaces the
        // fragment reference.
        super.onCreate(savedInstanceState);

        // Portrait is requested only below API 26, where the base override always passes the
        // request to the framework.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_frame);

        DebugLog.logWithTag(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle arguments = new Bundle();
        fragment = new HomeFragment();
        arguments.putBoolean(StringDecoder.decode(new byte[]{},
                new byte[]{}), false);
        arguments.putString(StringDecoder.decode(new byte[]{}, new byte[]{}),
                getString(R.string.text_main_title));
        fragment.setArguments(arguments);
        fragment.prepare();
        ft.add(R.id.layout_frame, fragment);
        PageFragment.commitTransaction(ft);
    }

}
