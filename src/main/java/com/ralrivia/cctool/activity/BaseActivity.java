/*
 * Gives activities that extend it a shared base: on creation it reads the launching intent's
 * extras, optionally applies a translucent status bar, then, if the extras name a PageFragment
 * subclass, instantiates it with those extras and adds it over the content view. The hosted page
 * held in the fragment field receives activity results, permission results, new intents and back
 * presses before the activity acts on them. A Handler is created in onCreate, exposed through
 * getHandler and released in onDestroy. Pause and resume notify upload, dialog and keyboard
 * helpers and track lifecycleState so that onResumeAfterPause runs only when returning from a
 * pause.
 */
package com.ralrivia.cctool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.core.common.StringDecoder;
import lib.core.common.dialog.CommonDialog;
import lib.core.common.page.base.PageFragment;
import lib.core.common.state.lifecycle.LifecycleState;
import app.core.common.util.DebugLog;
import app.core.common.util.DialogManager;
import app.core.common.util.HandlerUtils;
import app.crypto.KeyboardHelper;
import app.crypto.StatusBarUtils;
import lib.core.common.util.upload.UploadListener;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set to this in onCreate and passed to DialogManager on pause and resume; it stays null until
     * onCreate runs.
     */
    public Activity activity = null;

    /**
     * Unwraps a TintContextWrapper once to reach its base context, then returns that activity's
     * handler; returns null for any other context, and also before the activity's onCreate has
     * created the handler.
     */
    public static Handler getHandler(Context context) {
        Handler handler = null;

        if (context instanceof TintContextWrapper) {
            context =  ((TintContextWrapper) context).getBaseContext();
        }

        if (context instanceof BaseActivity) {
            handler = ((BaseActivity) context).handler;
        }

        return handler;
    }

    /**
     * Page hosted by this activity, set in onCreate only when the extras name a PageFragment
     * class, though subclasses may assign it themselves; the callbacks below forward to it only
     * when it is non-null.
     */
    public PageFragment fragment = null;
    public Handler handler = null;
    /**
     * Starts as CREATED and is moved to PAUSED and RESUMED by onPause and onResume; only the
     * PAUSED value changes behaviour, in onResume.
     */
    public LifecycleState lifecycleState = LifecycleState.CREATED;

    /**
     * True only on API 26 and only when the window style is judged translucent or floating; both
     * onCreate and setRequestedOrientation consult it.
     */
    private boolean needsOrientationFix() {
        boolean bRet = false;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            bRet = isTranslucentOrFloating();
        }

        return bRet;
    }

    /**
     * Reads an ActivityInfo held in a field of Activity through reflection and sets its
     * screenOrientation to unspecified; returns false, after printing the stack trace, if the
     * lookup, access or cast fails.
     */
    private boolean resetScreenOrientation () {
        boolean bRet = false;

        try {
            Field activityInfoField = Activity.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));

            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo)activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            bRet = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bRet;
    }

    /**
     * Loads an int array of styleable attributes from a class found by name, resolves them against
     * this activity's theme, and passes the resulting TypedArray to a static ActivityInfo method
     * found by reflection; any failure along this chain yields false.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getField(StringDecoder.decode(new byte[]{}, new byte[]{})).get(null);
            TypedArray typedArray = obtainStyledAttributes(styleableRes);
            Method isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod(
                    StringDecoder.decode(new byte[]{}, new byte[]{}), TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);
            isTranslucentOrFloating = (boolean)isTranslucentOrFloatingMethod.invoke(null, typedArray);
            isTranslucentOrFloatingMethod.setAccessible(false);
        } catch (Exception e){
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Subclasses return false to skip the translucent status bar setup in onCreate.
     */
    public boolean usesTranslucentStatus() {
        return true;
    }

    public boolean isTransparent() {
        return false;
    }

    public PageFragment getFragment() {
        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hook for subclasses to supply the bundle that onCreate uses for status bar, onPreCreate and
     * fragment setup; the default returns the intent's extras, which may be null.
     */
    public Bundle extractExtras(Intent intent) {
        return intent.getExtras();
    }

    /**
     * Returns an empty string only if reading the extra throws; an absent extra makes
     * getStringExtra return null, so callers may see either value.
     */
    public String getIntentArgument() {
        String argument = "";

        try {
            argument = this.getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return argument;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosted fragment sees the result before the superclass dispatches it as usual.
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when there is no hosted fragment or the fragment reports the
        // press as not handled.
        boolean handled = false;
        if (null != fragment) {
        	handled = fragment.handleBackPressed();
        }

        if (! handled) {
        	this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hook run before super.onCreate with the extracted extras, which may be null, so subclasses
     * can act before the fragment is set up.
     */
    public void onPreCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String fragmentClassName = "";
        FragmentTransaction ft = null;
        Bundle bundle;

        activity = this;

        Intent intent = getIntent();
        // With no intent the activity finishes without calling super.onCreate, so the handler and
        // fragment are never set.
        if (null == intent) {
            finish();
            return;
        }

        // The orientation reset, status bar setup and onPreCreate all run before super.onCreate;
        // the fragment is added only after it.
        if (needsOrientationFix()) {
            boolean bRet = resetScreenOrientation();
            DebugLog.logWithTag(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), bRet);
        }

        bundle = extractExtras(intent);

        if (usesTranslucentStatus()) {
            boolean hideNavigation = false;

            if (null != bundle) {
                hideNavigation = bundle.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            // set window status
            StatusBarUtils.getInstance().setTranslucentStatus(this, hideNavigation);
        }

        onPreCreate(bundle);

        super.onCreate(savedInstanceState);

        // Created after super.onCreate, so getHandler returns null for this activity until this
        // point.
        handler = new Handler();

        if (null != bundle) {
            fragmentClassName = bundle.getString(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // The name is checked with isPageFragmentClass first so the instantiated object
            // matches the PageFragment cast below; an empty or non-page name adds no fragment.
            if (!TextUtils.isEmpty(fragmentClassName) && isPageFragmentClass(fragmentClassName)) {
                ft = getSupportFragmentManager().beginTransaction();

                // The same extras bundle becomes the fragment's arguments, and the fragment goes
                // into android.R.id.content, the window's root content view.
                fragment = (PageFragment) Fragment.instantiate(this, fragmentClassName, bundle);
                fragment.prepare();
                ft.add(android.R.id.content, fragment);

                PageFragment.commitTransaction(ft);
            }
        }
    }

    private boolean isPageFragmentClass(String className) {
        try {
            // Loads the class without initializing it, since the second argument is false, just to
            // test whether it extends PageFragment; an unknown name prints the trace and returns
            // false.
            Class<?> clazz = Class.forName(className, false, getClassLoader());
            return PageFragment.class.isAssignableFrom(clazz);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDestroy() {

        // The handler may still be null here if onCreate returned early for a missing intent.
        super.onDestroy();
        //Close and Clear Handler
        HandlerUtils.releaseHandler(handler);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents without extras are not forwarded to the fragment; super.onNewIntent has already
        // run for them.
        if (null == intent || null == intent.getExtras()) {
            return;
        }

        if (null != fragment) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Notifies upload, dialog and keyboard helpers, then records PAUSED so that the next
        // onResume calls onResumeAfterPause.
        DebugLog.logWithTag(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), this);

        UploadListener.onActivityPause(this);

        DialogManager.getInstance().onActivityStateChanged(activity, CommonDialog.class);

        KeyboardHelper.instance.hideKeyboardForActivity(this);

        lifecycleState = LifecycleState.PAUSED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (null != fragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logWithTag(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), this);
        UploadListener.onActivityResume(this);
        DialogManager.getInstance().onActivityStateChanged(activity, CommonDialog.class);
        // The first resume after creation sees CREATED and skips the hook; only a resume that
        // follows onPause calls it.
        if (LifecycleState.PAUSED.equals(lifecycleState)) {
        	onResumeAfterPause();
        }
        lifecycleState = LifecycleState.RESUMED;
    }

    /**
     * Empty by default; subclasses override it to refresh after returning from a pause.
     */
    public void onResumeAfterPause() {
    }

    // Instance state is intentionally not saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Orientation requests are skipped for translucent or floating activities on API 26.
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // When the check holds, the request is only logged and never reaches the framework; each
        // call repeats the reflective style lookup.
        if (needsOrientationFix()) {
            DebugLog.logWithTag(TAG, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

}
