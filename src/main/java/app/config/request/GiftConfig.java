/*
 * Signed request for GiftPackInfo. setGiftId stores the gift id in params.recordId before the
 * request is sent.
 */
package app.config.request;

import app.api.request.SignedRequest;
import app.upload.gift.GiftPackInfo;
import app.core.common.StringDecoder;

public class GiftConfig extends SignedRequest<GiftPackInfo> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setGiftId(String giftId) {
        params.recordId = giftId;
    }
}
