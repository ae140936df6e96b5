package app.config.request;

import app.api.request.SignedRequest;
import app.core.common.model.base.module.ModuleInfo;
import app.core.common.StringDecoder;

public class ModuleConfig extends SignedRequest<ModuleInfo> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
