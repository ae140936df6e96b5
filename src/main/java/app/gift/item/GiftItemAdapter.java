/*
 * Picks the row layout for gift packs from a style string and builds one holder per row. The style
 * is compared case-insensitively with two decoded strings, and anything else, null included, gets
 * the default layout.
 */
package app.gift.item;

import android.content.Context;
import android.view.View;

import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.upload.gift.GiftPackInfo;
import app.lib.core.widget.adapter.BaseItemAdapter;
import app.lib.core.widget.adapter.ItemHolder;

public class GiftItemAdapter extends BaseItemAdapter<GiftPackInfo> {

    private String style;

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public int getLayoutRes(Context context, int viewType) {
        if (style != null && StringDecoder.decode(new byte[]{-123}, new byte[]{-73, 17}).equalsIgnoreCase(style))
            return R.layout.fragment_gift_item_2;
        if (style != null && StringDecoder.decode(new byte[]{-34}, new byte[]{-22, 45}).equalsIgnoreCase(style))
            return R.layout.fragment_gift_item_4;
        return R.layout.fragment_gift_item;
    }

    @Override
    public ItemHolder<GiftPackInfo> createViewHolder(View itemView, int viewType) {
        // Each holder is given this adapter, so it can reach back to the adapter.
        return new GiftItemHolder(itemView, this);
    }
}
