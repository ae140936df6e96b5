/*
 * List request for TaskInfo items. Its tool id comes from the app_key string resource at
 * construction time.
 */
package app.config.request;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.core.common.api.request.ListRequest;
import app.model.TaskInfo;
import app.core.common.StringDecoder;

public class ProductConfig extends ListRequest<TaskInfo> {

    public ProductConfig() {
        super();
        params.toolId = App.getApp().getString(R.string.app_key);
    }
    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
