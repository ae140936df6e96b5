/*
 * View that receives one gift pack's details through showData.
 */
package app.framework.core.model.search;

import app.framework.core.model.base.BaseModelView;
import app.upload.gift.GiftPackInfo;

public interface SearchView extends BaseModelView {
    void showData(GiftPackInfo giftDetail);
}
