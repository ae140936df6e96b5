/*
 * Reads a title and a URL from the fragment arguments in onCreate and exposes them through
 * getters.
 */
package lib.app.core.presenter.common;

import android.os.Bundle;

import app.core.common.StringDecoder;
import app.ui.base.BaseTitleFragment;
import app.framework.core.model.base.BaseModelView;

public class BundleArgsFragment extends BaseTitleFragment<BaseModelView> {
    
    private String title;
    private String url;
    
    
    /**
     * Null before onCreate has run, or when the arguments lack the key.
     */
    public String getUrl() {
        return url;
    }
    
    public String getTitle() {
        return title;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String urlKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        title = arguments.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        url = arguments.getString(urlKey);
    }
}
