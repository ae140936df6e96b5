/*
 * Holds the shared state of a screen presenter: a context, a model view, the launch arguments and
 * a handler, each injected through its setter. Static helpers check API responses and lists for
 * null or empty contents. The lifecycle hooks do nothing here, and subclasses override them.
 * onCreate stores the arguments and reads the title from them. post, postDelayed and
 * removeCallbacks pass the injected handler to HandlerUtils.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.List;

import app.core.common.StringDecoder;
import app.framework.core.data.api.base.ApiResponse;
import app.framework.core.data.api.base.ApiResult;
import app.framework.core.model.base.BaseModelView;
import app.core.common.util.HandlerUtils;

public class BasePresenter<IModelImp extends BaseModelView> {
    public Context context = null;
    public IModelImp model = null;
    public Bundle arguments = null;
    public Handler handler = null;

    public static boolean hasData(ApiResponse<?> bean){
        return bean != null && bean.data != null;
    }
    
    public static <T> boolean isNotEmpty(List<T> list){
        return list != null && !list.isEmpty();
    }

    /**
     * True only when the response, its data and the data's list all exist and the list has at
     * least one item; a response whose result holds an empty list gives false.
     */
    public static <T> boolean hasResultItems(ApiResponse<ApiResult<T>> bean){
        return bean != null && bean.data != null && bean.data.list != null && !bean.data.list.isEmpty();
    }

    /**
     * Unlike hasResultItems, the payload itself is the list, so there is one level less to check.
     */
    public static <T> boolean hasListData(ApiResponse<List<T>> bean){
        return bean != null && bean.data != null && !bean.data.isEmpty();
    }

    public static boolean hasSerializableData(ApiResponse<? extends Serializable> bean){
        return bean != null && bean.data != null;
    }

    public static <T> boolean hasItems(ApiResult<T> bean){
        return bean != null && bean.list != null && !bean.list.isEmpty();
    }

    public String title = "";

    public String getTitle() {
        return title;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void post(Runnable runnable) {
        HandlerUtils.post(handler, runnable);
    }

    /**
     * Needs a context from setContext first; with none, context is null and the call throws
     * NullPointerException, as does getResources.
     */
    public String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public void removeCallbacks() {
        HandlerUtils.removeCallbacks(handler);
    }

    public void onDestroy() {
    }

    /**
     * Does nothing unless the context is an Activity, so a null context is simply ignored.
     */
    public void finishActivity() {
        if (context instanceof Activity){
            ((Activity) context).finish();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        HandlerUtils.postDelayed(handler, runnable, delayMillis);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * The bundle must not be null, since both following lines call methods on it.
     */
    public void onCreate(Bundle bundle) {
        arguments = bundle;
        // Lets the bundle unpack parcelables of this app's classes
        arguments.setClassLoader(getClass().getClassLoader());
        // The title falls back to an empty string when the arguments carry no value under this
        // key.
        title = arguments.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    public void onStart() {
    }

    public void onPrepare(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void setModel(IModelImp model) {
        this.model = model;
    }
}
