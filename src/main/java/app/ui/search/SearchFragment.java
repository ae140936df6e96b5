/*
 * Looks up gift pack details for a keyword taken from the fragment arguments and shows them
 * through the model view. loadData puts the keyword into a GiftConfig as the gift id and sends it.
 * On success the response data is stored and shown. On error the view shows null. onCreate must
 * run first, or the request goes out with a null id.
 */
package app.ui.search;

import android.os.Bundle;

import app.core.common.StringDecoder;
import app.framework.core.data.api.base.ApiResponse;
import app.upload.gift.GiftPackInfo;
import app.framework.core.model.search.SearchView;
import app.api.request.CallbackDispatcher;
import app.config.request.GiftConfig;
import app.ui.base.BaseTitleFragment;

public class SearchFragment extends BaseTitleFragment<SearchView> {
    private GiftPackInfo dataModel;
    private String keyword;
    
    public String getSearchWord(){
        return keyword;
    }
    
    public GiftPackInfo getDataModel(){
        return dataModel;
    }
    
    @Override
    public void loadData() {
        super.loadData();
        GiftConfig config = new GiftConfig();
        config.setGiftId(keyword);
        sendRequest(config, new CallbackDispatcher<GiftPackInfo>() {
            @Override
            public void onSuccess(ApiResponse<GiftPackInfo> bean) {
                super.onSuccess(bean);
                // Replaces any earlier result with this response's data, so getDataModel reflects
                // the latest successful load.
                SearchFragment.this.dataModel = bean.data;
                // In both outcomes the view is refreshed before showData is called.
                SearchFragment.this.model.refreshView();
                SearchFragment.this.model.showData(SearchFragment.this.dataModel);
            }

            @Override
            public void onError(ApiResponse<GiftPackInfo> bean) {
                super.onError(bean);
                SearchFragment.this.model.refreshView();
                SearchFragment.this.model.showData(null);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stays null when the arguments lack this key.
        keyword = bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
