/*
 * Launches InitActivity as the launcher would and checks that the app class, the hosted fragment,
 * the home layout inside the frame and the title bar text are all in place.
 */
package com.ralrivia.cctool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import home.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsHomeInFrame() {
        // The runner must build App as the application for the rest of the app's code to work.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // Runs work posted during startup so the home fragment is in place before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.fragment instanceof HomeFragment);
        View frame = activity.findViewById(R.id.layout_frame);
        // The header cover is looked up inside layout_frame, which proves the home layout was
        // inflated into that frame.
        View home = frame.findViewById(R.id.fragment_home_header_cover);
        assertNotNull(home);
        TextView title = activity.findViewById(R.id.actionbar_title);
        assertEquals(activity.getString(R.string.text_main_title), title.getText().toString());
    }
}
