package lib.app.core.presenter.common;

import android.os.Bundle;

import app.core.common.StringDecoder;
import app.ui.base.BaseTitleFragment;
import app.framework.core.model.base.BaseModelView;

public class BundleArgsFragment extends BaseTitleFragment<BaseModelView> {
    
    private String title;
    private String subtitle;
    
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public String getTitle() {
        return title;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String kd1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        title = arguments.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        subtitle = arguments.getString(kd1);
    }
}
