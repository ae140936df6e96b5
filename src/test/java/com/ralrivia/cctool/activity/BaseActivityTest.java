/*
 * Robolectric tests for BaseActivity and ActivityLauncher. They check how a launch picks
 * BaseActivity, TransparentActivity or BaseForFloatingActivity and which extras and flags it
 * carries. They check that the activity builds the page named in its intent and hands new intents,
 * results, permission results and back presses to it. They also cover names that give no page.
 * RecordingPage logs each forwarded callback in arrival order so one string comparison checks both
 * delivery and order.
 */
package com.ralrivia.cctool.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.*;

import app.gallery.pager.GiftDetailFragment;
import app.intent.launch.ActivityLauncher;
import app.web.WebFragment;
import lib.core.common.page.base.PageFragment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A PageFragment that appends a line per callback to calls; consumeBack is what its back
     * handler returns to the activity.
     */
    public static class RecordingPage extends PageFragment {
        final List<String> calls = new ArrayList<>();
        boolean consumeBack;

        @Override public void prepare() { calls.add("prepare"); }
        @Override public boolean onBackPressed() { calls.add("back"); return consumeBack; }
        @Override public void onNewIntent(Intent i) { calls.add("intent " + i.getStringExtra("")); }
        @Override public void onActivityResult(int rq, int rs, Intent d) { calls.add("result " + rq + " " + rs); }
        @Override public void onRequestPermissionsResult(int rq, String[] p, int[] g) { calls.add("perm " + rq); }
    }

    /**
     * Puts the page class name in the page extra and drives the chosen activity type through setup
     * to resumed.
     */
    static ActivityController<? extends BaseActivity> host(Class<? extends BaseActivity> type, String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("", page);
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void launcherRoutesByTransparentFlagButTitleOverwritesClassName() {
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(from);

        ActivityLauncher.startActivityWithTitle(from, WebFragment.class, "T");
        Intent started = shadow.getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
        // The title goes under the same key as the page name and is the only extra, so it
        // overwrites the class name.
        assertEquals("T", started.getStringExtra(""));
        assertEquals(1, started.getExtras().size());
        // Starting from an activity context adds no NEW_TASK flag.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // An activity started from that intent gets "T" as the page name, which names no class, so
        // it hosts nothing.
        assertNull(Robolectric.buildActivity(BaseActivity.class, started).setup().get().fragment);

        ActivityLauncher.startActivityWithIntent(from, WebFragment.class,
                new Intent().putExtra(ActivityLauncher.transparentKey, ActivityLauncher.transparentMode));
        started = shadow.getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", started.getStringExtra(""));

        // the int 0 put last under "" wins over the id and the boolean
        GiftDetailFragment.openGiftDetail(from, "42");
        assertEquals(BaseActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Passing true routes the gift detail to BaseForFloatingActivity instead.
        GiftDetailFragment.startGiftDetail(from, "42", true);
        assertEquals(BaseForFloatingActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // Started from the Application context, the launch must carry NEW_TASK, because Android
        // requires that flag outside an activity.
        WebFragment.openUrl(app, "http://127.0.0.1/x");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", started.getStringExtra(""));
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        IBinder binder = new Binder();
        IInterface listener = () -> binder;
        Intent withBinder = new Intent();
        // A null listener adds no extras, so the intent's extras stay null.
        ActivityLauncher.putBinderExtra(withBinder, null);
        assertNull(withBinder.getExtras());
        ActivityLauncher.putBinderExtra(withBinder, listener);
        // The stored binder is the listener's asBinder result and is read back as the same
        // instance.
        assertSame(binder, ActivityLauncher.getBinderExtra(withBinder.getExtras()));
        ActivityLauncher.startActivityWithIntent(from, WebFragment.class, withBinder);
        // The binder extra is not carried into the intent that actually starts the activity.
        assertNull(ActivityLauncher.getBinderExtra(shadow.getNextStartedActivity().getExtras()));
    }

    @Test
    public void hostsNamedPageAndForwardsEventsToIt() {
        ActivityController<? extends BaseActivity> controller = host(BaseActivity.class, RecordingPage.class.getName());
        BaseActivity activity = controller.get();
        RecordingPage page = (RecordingPage) activity.fragment;
        // The page sits in android.R.id.content and is the same instance as the activity's
        // fragment field.
        assertSame(page, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals(RecordingPage.class.getName(), page.getArguments().getString(""));
        assertFalse(activity.isTransparent());

        controller.newIntent(new Intent().putExtra("", "n"));
        // The expected log below has only one intent entry, so an intent without the page extra is
        // not forwarded to the page.
        controller.newIntent(new Intent());
        ActivityLauncher.startActivityForResultWithTitle(activity, WebFragment.class, "T", 7);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        // Result code -1 is RESULT_OK, and it reaches the page together with request code 7 from
        // the launch.
        shadowOf(activity).receiveResult(forResult.intent, -1, null);
        activity.onRequestPermissionsResult(5, new String[]{"p"}, new int[]{0});
        page.consumeBack = true;
        // The page consumes the press, so the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The order is prepare at setup, then each event in the order sent, then the back press.
        assertEquals("[prepare, intent n, result 7 -1, perm 5, back]", page.calls.toString());
        page.consumeBack = false;
        // Once the page returns false, the activity handles back itself and finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        BaseActivity transparent = host(TransparentActivity.class, RecordingPage.class.getName()).get();
        assertTrue(transparent.isTransparent());
        assertTrue(transparent.fragment instanceof RecordingPage);
        Intent data = new Intent();
        // finishWithResult sets RESULT_OK, keeps the same data intent and finishes.
        ActivityLauncher.finishWithResult(transparent, data);
        assertEquals(-1, shadowOf(transparent).getResultCode());
        assertSame(data, shadowOf(transparent).getResultIntent());
        assertTrue(transparent.isFinishing());
        BaseActivity floating = host(BaseForFloatingActivity.class, RecordingPage.class.getName()).get();
        ActivityLauncher.finishWithOk(floating);
        assertEquals(-1, shadowOf(floating).getResultCode());
        assertTrue(floating.isFinishing());
    }

    @Test
    public void namesThatAreNoPageHostNothingAndBackFinishes() {
        // One name is a class that is not a page and the other does not resolve, and both must be
        // handled without a crash.
        for (String name : new String[]{"java.lang.String", "no.such.Page"}) {
            BaseActivity activity = host(BaseActivity.class, name).get();
            assertNull(activity.fragment);
            // With no page, forwarding a permission result must not throw, and back finishes the
            // activity.
            activity.onRequestPermissionsResult(5, new String[]{"p"}, new int[]{0});
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
