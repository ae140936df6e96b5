/*
 * Signed request that returns a DownloadQuota. Its tool id comes from the app_key string resource,
 * read when the request is constructed.
 */
package app.config.request;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.api.request.SignedRequest;
import app.core.common.StringDecoder;
import app.model.quota.DownloadQuota;

public class AppKeyConfig extends SignedRequest<DownloadQuota> {

    public AppKeyConfig() {
        super();
        params.toolId = App.getApp().getString(R.string.app_key);
    }


    @Override
    public String getActionName() {
        // Decodes the action name again on every call instead of caching it.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
