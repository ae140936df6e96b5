/*
 * Loads search results page by page through CategoryConfig requests, using the inherited callback
 * to receive each page. onCreate reads a category filter and a display style from the arguments.
 * setSearchWord changes the query and reloads at once.
 */
package app.ui.search;

import android.os.Bundle;
import android.text.TextUtils;

import app.core.common.StringDecoder;
import app.upload.gift.GiftPackInfo;
import app.framework.core.model.search.ListView;
import app.config.request.CategoryConfig;
import app.ui.base.BaseListPresenter;

public class SearchPresenter extends BaseListPresenter<ListView, GiftPackInfo>{
    private String filter;
    private String style;
    private String searchWord;

    /**
     * Each call triggers a reload, even when the word is unchanged.
     */
    public void setSearchWord(String searchWord){
        this.searchWord = searchWord;
        loadData();
    }

    public String getStyle() {
        return style;
    }

    public String getSearchWord() {
        return searchWord;
    }

    @Override
    public void loadPage(int page) {
        CategoryConfig config = new CategoryConfig();
        // Only filters that are set are sent with the request
        if (!TextUtils.isEmpty(searchWord)){
            config.setWord(searchWord);
        }
        if (!TextUtils.isEmpty(filter)){
            config.setCategoryId(filter);
        }
        config.setPage(page);
        config.setCallback(callback);
        config.start();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        filter = bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The style falls back to a fixed default when the key is absent, while the filter has no
        // default and stays null.
        style = bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
