/*
 * Robolectric tests for WebFragment hosted in BaseActivity, read back through the shadow WebView,
 * which records the last loaded URL, the last evaluated script and its callback. The first test
 * covers the URL the page loads on first resume, after a pause and resume, after a tap on the
 * error view, and when the URL comes from fragment arguments. The second covers the back key
 * walking WebView history before the activity finishes. The third covers that scripts from another
 * thread reach the WebView only once the main looper runs.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.gallery.pager.GiftDetailFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void loadsTheUrlItWasGivenOnFirstResumeAndOnRetry() {
        // The page extra names the fragment class, and BaseActivity builds that page and hosts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("", WebFragment.class.getName());
        // setup() drives the activity to resumed, so the page's first load has already happened.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        WebFragment page = (WebFragment) controller.get().fragment;
        // the url given under "" is the class name
        assertEquals(WebFragment.class.getName(), shadowOf(page.webView).getLastLoadedUrl());
        // Loading a second URL directly stands in for the user moving on inside the page.
        page.webView.loadUrl("http://127.0.0.1/next");
        // A pause and resume keeps the URL the view last had rather than loading the argument URL
        // again.
        controller.pause().resume();
        assertEquals("http://127.0.0.1/next", shadowOf(page.webView).getLastLoadedUrl());
        // tapping the error view loads the page's url again
        GiftDetailFragmentTest.errorView(page).performClick();
        assertEquals(WebFragment.class.getName(), shadowOf(page.webView).getLastLoadedUrl());

        Bundle args = new Bundle();
        args.putString("", "http://127.0.0.1/page");
        // This second page gets its URL from a Bundle instead of the activity intent.
        WebFragment given = new WebFragment();
        given.setArguments(args);
        // commitNow runs the transaction synchronously on a resumed activity, so the page's load
        // is done before the next assertion.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, given).commitNow();
        assertEquals("http://127.0.0.1/page", shadowOf(given.webView).getLastLoadedUrl());
        // the title's key is hidden ("") too, so the title bar shows the same argument
        assertEquals("http://127.0.0.1/page", ((TextView) given.getView().findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void backWalksHistoryThenFinishes() {
        WebFragment page = (WebFragment) GiftDetailFragmentTest.hostPage(WebFragment.class);
        BaseActivity activity = (BaseActivity) page.activity;
        // The shadow's canGoBack flag decides which branch the back handling takes.
        shadowOf(page.webView).setCanGoBack(true);
        activity.onBackPressed();
        // While history exists, back calls goBack exactly once and leaves the activity open.
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        // With no history left, the same back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scriptsRunOnTheMainThread() throws Exception {
        WebFragment page = (WebFragment) GiftDetailFragmentTest.hostPage(WebFragment.class);
        // Called on the test's main thread, the script is evaluated at once.
        page.runScript("a()");
        assertEquals("a()", shadowOf(page.webView).getLastEvaluatedJavascript());

        ValueCallback<String> callback = value -> { };
        // evaluateScript is called from a worker thread, and join makes sure that call has
        // returned before the check.
        Thread worker = new Thread(() -> page.evaluateScript("b()", callback));
        worker.start();
        worker.join();
        // The view still shows the earlier script, so the call from the worker was only posted to
        // the main thread.
        assertEquals("a()", shadowOf(page.webView).getLastEvaluatedJavascript());
        // Running the main looper executes the posted evaluation.
        ShadowLooper.idleMainLooper();
        assertEquals("b()", shadowOf(page.webView).getLastEvaluatedJavascript());
        // The callback reaches the WebView as the same instance.
        assertSame(callback, shadowOf(page.webView).getLastEvaluatedJavascriptCallback());
    }
}
