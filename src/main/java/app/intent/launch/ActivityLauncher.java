/*
 * Starts screens by sending each intent to one of two host activities, TransparentActivity or
 * BaseActivity, with the target class name and a title as extras. Every helper that takes a Class
 * passes through prepareIntent, which fills in the component and extras. It then hands the intent
 * to either startActivitySafely or Activity.startActivityForResult. Callers who want transparent
 * mode must put transparentMode under transparentKey before calling a helper, because
 * prepareIntent reads it. A listener's binder can ride along via putBinderExtra and be read back
 * with getBinderExtra.
 */
package app.intent.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import androidx.core.app.BundleCompat;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.TransparentActivity;

import app.core.common.util.context.ContextHolder;
import app.core.common.StringDecoder;

public class ActivityLauncher {
   /**
    * When the transparentKey int extra equals this value, prepareIntent picks TransparentActivity;
    * any other value, or no extra, means BaseActivity.
    */
   public static final int transparentMode = 1;
   public static final int baseMode = 2;
   private static final String tag = ActivityLauncher.class.getSimpleName();
   /**
    * These keys and string constants are decoded once at class load. prepareIntent writes under
    * classNameKey and titleKey and reads transparentKey, and the binder helpers use binderKey.
    */
   public static final String constant01 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant02 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String classNameKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String titleKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant03 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant04 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant05 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String transparentKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant06 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant07 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant08 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant09 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant10 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant11 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant12 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String binderKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant13 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant14 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant15 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant16 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant17 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant18 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant19 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant20 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant21 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant22 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant23 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant24 = StringDecoder.decode(new byte[]{}, new byte[]{});
   public static final String constant25 = StringDecoder.decode(new byte[]{}, new byte[]{});

   /**
    * A fresh intent carries no component and no transparent extra, so the host here is always
    * BaseActivity.
    */
   public static void startActivityForResultWithTitle(Activity activity, Class clazz, String title, int requestId) {
      startActivityForResultWithIntent(activity, clazz, title, new Intent(), requestId);
   }

   public static void startActivity(Context context, Class clazz) {
      startActivityWithTitle(context, clazz, "");
   }

   /**
    * The binder goes into its own bundle so it can be merged into the intent's extras. A null
    * listener leaves the intent unchanged.
    */
   public static void putBinderExtra(Intent intent, IInterface listener) {
      if (listener != null) {
         Bundle bundle = new Bundle();
         BundleCompat.putBinder(bundle, binderKey, listener.asBinder());
         intent.putExtras(bundle);
      }
   }

   public static void startActivityForResultNoTitle(Activity activity, Class clazz, int requestId) {
      startActivityForResultWithIntent(activity, clazz, "", new Intent(), requestId);
   }

   public static void startActivityWithTitle(Context context, Class clazz, String title) {
      startActivityWithActivityTitle(context, clazz, title, title);
   }

   public static void startActivityWithIntent(Context context, Class clazz, Intent intent) {
      startActivityWithTitleAndIntent(context, clazz, "", intent);
   }

   /**
    * setResult must come before finish so the caller's onActivityResult receives RESULT_OK; no
    * data intent is attached.
    */
   public static void finishWithOk(Activity activity) {
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
   }

   public static void finishWithResult(Activity activity, Intent data) {
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
   }

   /**
    * The caller's intent is changed in place. If it already names a component, that component is
    * kept and only the extras are added.
    */
   public static void startActivityForResultWithIntent(Activity activity, Class clazz, String title, Intent intent, int requestId) {
      prepareIntent(activity, intent, clazz, title);
      activity.startActivityForResult(intent, requestId);
   }

   /**
    * Returns false instead of throwing when the launch fails, for example when no activity matches
    * the intent; the stack trace is printed and nothing else happens.
    */
   public static boolean startActivitySafely(Context context, Intent intent) {
      try {
         if (context == null) {
            // A null context is replaced by the one kept in ContextHolder, which then goes through
            // the same Activity check below.
            context = ContextHolder.getInstance().getContext();
         }

         if (context instanceof Activity) {
            context.startActivity(intent);
         } else {
            // required when starting from a non-activity context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
         }

         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   // Routes the intent to the hosting activity and tells it which class to show and with what title
   private static void prepareIntent(Context context, Intent intent, Class clazz, String title) {
      // An explicit component set by the caller wins; only an intent without one is routed to a
      // host. Example: with transparentKey set to 1 the host is TransparentActivity, and with 2 or
      // no extra it is BaseActivity.
      if (intent.getComponent() == null) {
         if (intent.getIntExtra(transparentKey, 0) == transparentMode) {
            intent.setClass(context, TransparentActivity.class);
         } else {
            intent.setClass(context, BaseActivity.class);
         }
      }

      // The target is passed as a class-name string, so the host has to resolve it by name; a null
      // clazz throws here.
      intent.putExtra(classNameKey, clazz.getName());
      intent.putExtra(titleKey, title);
   }

   public static void startActivityWithActivityTitle(Context context, Class clazz, String title, String activityTitle) {
      launch(context, clazz, title, activityTitle, new Intent());
   }

   public static void startActivityWithTitleAndIntent(Context context, Class clazz, String title, Intent intent) {
      launch(context, clazz, title, title, intent);
   }

   /**
    * Every non-result start ends here. startActivitySafely swallows failures and its boolean is
    * dropped, so callers get no sign that the screen did not open.
    */
   public static void launch(Context context, Class clazz, String title, String activityTitle, Intent intent) {
      prepareIntent(context, intent, clazz, title);
      startActivitySafely(context, intent);
   }

   /**
    * Returns null when the extras hold no binder under binderKey.
    */
   public static IBinder getBinderExtra(Bundle extras) {
      return BundleCompat.getBinder(extras, binderKey);
   }

   public static String getString(Context context, int resId) {
      return context.getResources().getString(resId);
   }
}
