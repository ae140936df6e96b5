/*
 * Signed request that returns a DetailBean. Only the action name is defined here.
 */
package app.config.request;

import app.api.request.SignedRequest;
import lib.app.core.bean.remote.detail.DetailBean;
import app.core.common.StringDecoder;

public class ModuleConfig extends SignedRequest<DetailBean> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
