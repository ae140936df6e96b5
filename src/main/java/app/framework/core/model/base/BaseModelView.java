/*
 * BaseFragment implements all three by hiding its progress bar; refreshView also redraws the data.
 */
package app.framework.core.model.base;

/**
 * What every presenter may ask of its view.
 */
public interface BaseModelView {
    void refreshView();

    void hideLoading();

    void finishLoad();
}
