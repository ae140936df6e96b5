package app.config.request;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.core.common.api.request.ListRequest;
import app.core.common.model.ProductInfo;
import app.core.common.StringDecoder;

public class ProductConfig extends ListRequest<ProductInfo> {

    public ProductConfig() {
        super();
        params.appKey = App.getApp().getString(R.string.app_key);
    }
    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
