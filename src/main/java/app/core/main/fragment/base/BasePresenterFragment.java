/*
 * Maps BaseFragment's hooks onto resource ids: subclasses give a layout id and an optional title
 * id, and get an initView call after the base view setup.
 */
package app.core.main.fragment.base;

import android.view.LayoutInflater;
import android.view.View;

import app.main.core.fragment.base.BaseFragment;
import app.ui.base.BasePresenter;

/**
 * A page that names its layout, title and menu by resource.
 */
public abstract class BasePresenterFragment<P extends BasePresenter> extends BaseFragment<P> {

    public abstract int getLayoutResId();

    public int getTitleResId() {
        return 0;
    }

    public int getMenuResId() {
        return 0;
    }

    public void initView(LayoutInflater inflater, View view) {
    }

    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    public CharSequence getTitle() {
        // A title id of 0 means none, so the base class's title is used.
        return getTitleResId() != 0 ? getString(getTitleResId()) : super.getTitle();
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        // super runs first so initView sees the view after the base class has handled it.
        super.onViewCreated(inflater, view);
        initView(inflater, view);
    }
}
