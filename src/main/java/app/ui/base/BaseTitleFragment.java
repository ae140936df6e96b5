/*
 * Adds switches for a title bar, refresh and loading, all on by default, and lets the fragment
 * arguments override them once the base fragment has handled onCreate. getTitleLayoutId returns
 * the title layout only while the title switch is on.
 */
package app.ui.base;

import android.os.Bundle;

import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.framework.core.model.base.BaseModelView;

public class BaseTitleFragment<IModelImp extends BaseModelView> extends BaseFragment<IModelImp> {
    public boolean titleEnabled = true;
    public boolean refreshEnabled = true;
    public boolean loadingEnabled = true;

    public int getTitleLayoutId(){
        // Returns 0 in place of a layout id when the title is turned off.
        return titleEnabled ? R.layout.actionbar_title_layout : 0;
    }

    public void setTitleEnabled(boolean hasTitle) {
        this.titleEnabled = hasTitle;
    }

    public void setLoadingEnabled(boolean hasLoading) {
        this.loadingEnabled = hasLoading;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public boolean isLoadingEnabled(){
        return loadingEnabled;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The arguments can only turn the title off, never back on
        titleEnabled &= bundle.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        // Unlike the title flag, refresh and loading are overwritten outright, so a missing key
        // resets them to true even after setLoadingEnabled(false).
        refreshEnabled = bundle.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        loadingEnabled = bundle.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }
}
