/*
 * Signed request for UploadTokenInfo. modulePath is the only parameter it sets.
 */
package app.core.common.api.config.upload;

import app.api.request.SignedRequest;
import app.upload.model.UploadTokenInfo;
import app.core.common.StringDecoder;

public class ModulePathConfig extends SignedRequest<UploadTokenInfo> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setModulePath(String modulePath) {
        this.params.modulePath = modulePath;
    }
}
