/*
 * Paged request for GiftPackInfo items with a page size of 10. Its tool id comes from app_key.
 * Callers narrow the results by category or search word through setters that write into params
 * before the request is sent.
 */
package app.config.request;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.core.common.api.request.PagedRequest;
import app.upload.gift.GiftPackInfo;
import app.core.common.StringDecoder;

public class CategoryConfig extends PagedRequest<GiftPackInfo> {

    public CategoryConfig() {
        super();
        setPageSize(10);
        params.toolId = App.getApp().getString(R.string.app_key);
    }

    /**
     * Replaces any earlier category id. The value is stored as given, including null.
     */
    public void setCategoryId(String categoryId) {
        params.categoryId = categoryId;
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * The word is stored as the search value.
     */
    public void setWord(String word) {
        params.searchValue = word;
    }
}
