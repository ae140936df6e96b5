/*
 * Base page that builds its presenter from its own type argument and wires it up in onCreate:
 * context, a main-looper handler, this page as model, then the arguments. onCreateView wraps the
 * subclass layout with an optional title bar, an error overlay and a progress bar, then calls
 * onViewCreated and onInitData. The first onResume triggers onLazyLoad, which by default calls
 * refresh: a presenter that is an app.ui.base.BaseFragment reloads its data, while any other
 * presenter just has the page redraw. Lifecycle and result callbacks are forwarded to the
 * presenter.
 */
package app.main.core.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrivia.danke.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.framework.core.model.base.BaseModelView;
import app.ui.base.BasePresenter;
import app.ui.base.BaseTitleFragment;
import lib.core.common.page.base.PageFragment;

/**
 * A page with its presenter: the presenter named by the type argument is created with the page,
 * gets the page as its view and the arguments, and loads when the page is first resumed.
 */
public abstract class BaseFragment<P extends BasePresenter> extends PageFragment implements BaseModelView {
    /**
     * Null until onCreate; getTitle and postDelayed need it.
     */
    public P presenter;
    /**
     * Set in onAttach and used as the Context for every view built here.
     */
    public Activity activity;
    public View contentView;
    private View loadingView;
    private View errorView;
    /**
     * Guards onLazyLoad so it runs only on the first resume of this instance.
     */
    private boolean lazyLoaded = false;

    public abstract int getLayoutId();

    public void onViewCreated(LayoutInflater inflater, View view) {
    }

    public void onInitData() {
    }

    /**
     * Also run when the error overlay is tapped.
     */
    public void onLazyLoad() {
        refresh();
    }

    public void onDataRefresh() {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getFragmentTag() {
        return getPageName();
    }

    public CharSequence getTitle() {
        return presenter.getTitle();
    }

    /**
     * Returning false hides the title bar even when the presenter supplies a title layout;
     * BaseListFragment does this.
     */
    public boolean usesTitleBar() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the presenter needs context, handler and model before its onCreate runs.
        presenter = createPresenter();
        presenter.setContext(activity);
        presenter.setHandler(new Handler(Looper.getMainLooper()));
        presenter.setModel(this);
        // A missing arguments Bundle becomes an empty one, so the presenter's onCreate always gets
        // a Bundle.
        presenter.onCreate(getArguments() != null ? getArguments() : new Bundle());
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // Walks from the runtime class up to, but not including, BaseFragment, checking each
        // generic superclass's type arguments. The first argument that is a BasePresenter subclass
        // is built. Example: for a subclass declared as extends BaseListFragment<XPresenter,
        // Item>, the walk builds XPresenter and never reaches Item.
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            // Superclasses declared without type arguments carry no presenter type, so the walk
            // moves on to their parent.
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof ParameterizedType) {
                    // A parameterized presenter type is reduced to its raw class so it can be
                    // instantiated.
                    argument = ((ParameterizedType) argument).getRawType();
                }
                if (argument instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        // The presenter class needs a public no-argument constructor; any failure
                        // is rethrown, so onCreate fails at once.
                        return (P) ((Class<?>) argument).getConstructor().newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // Used when no type argument names a presenter class.
        return (P) new BasePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // Only presenters that are BaseTitleFragment can supply a title layout; 0 means no title
        // bar.
        int titleLayoutId = presenter instanceof BaseTitleFragment ? ((BaseTitleFragment) presenter).getTitleLayoutId() : 0;
        if (usesTitleBar() && titleLayoutId != 0) {
            // The title layout must contain views with ids actionbar_title and actionbar_back.
            View titleBar = inflater.inflate(titleLayoutId, page, false);
            ((TextView) titleBar.findViewById(R.id.actionbar_title)).setText(getTitle());
            titleBar.findViewById(R.id.actionbar_back).setOnClickListener(v -> activity.onBackPressed());
            page.addView(titleBar);
        }
        FrameLayout frame = new FrameLayout(activity);
        // Height 0 with weight 1 gives the frame all the height below the title bar.
        page.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        contentView = inflater.inflate(getLayoutId(), frame, false);
        frame.addView(contentView);

        // Added after the content, so when visible it covers it at full size; the white background
        // hides the content beneath, and a tap hides it again and reloads through onLazyLoad.
        TextView error = new TextView(activity);
        error.setText(R.string.text_load_error);
        error.setGravity(Gravity.CENTER);
        error.setBackgroundColor(0xFFFFFFFF);
        error.setVisibility(View.GONE);
        error.setOnClickListener(v -> {
            showContentView();
            onLazyLoad();
        });
        frame.addView(error, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView = error;

        // Added last so it draws centered above both content and error view; it starts visible
        // only if the presenter enables loading.
        loadingView = new ProgressBar(activity);
        boolean loading = presenter instanceof BaseTitleFragment && ((BaseTitleFragment) presenter).isLoadingEnabled();
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Runs after all three views exist, so subclasses can look up views in contentView and
        // call the show and hide methods.
        onViewCreated(inflater, contentView);
        onInitData();
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is resumed every time; the lazy load happens only once.
        presenter.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only presenters of the request-keeping type have onPause; the full name tells that class
        // apart from this one.
        if (presenter instanceof app.ui.base.BaseFragment) {
            ((app.ui.base.BaseFragment) presenter).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go only to the presenter.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void refresh() {
        if (presenter instanceof app.ui.base.BaseFragment) {
            ((app.ui.base.BaseFragment) presenter).onPullRefresh();
        } else {
            refreshView();
        }
    }

    @Override
    public void refreshView() {
        hideLoading();
        onDataRefresh();
    }

    public void loadData() {
        // Only shows the progress bar; nothing is fetched here. Call only after onCreateView,
        // since loadingView is null before that.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void finishLoad() {
        hideLoading();
    }

    public void showErrorView() {
        hideLoading();
        errorView.setVisibility(View.VISIBLE);
    }

    public void showContentView() {
        hideLoading();
        errorView.setVisibility(View.GONE);
    }

    public void runOnMainThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // Delegates to the presenter, which was given a main-looper handler in onCreate.
        presenter.postDelayed(runnable, delayMillis);
    }

    public void finishFragment() {
        // Finishes the whole host activity, not just this fragment.
        activity.finish();
    }

    public void showChildFragment(int containerId, Fragment fragment) {
        // Swaps the child fragment in the given container using the inherited commitTransaction.
        commitTransaction(getChildFragmentManager().beginTransaction().replace(containerId, fragment));
    }
}
