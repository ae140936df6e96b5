/*
 * Binds a GiftPackInfo into a gift-list row and routes clicks on it. bindData fills the title,
 * relative date and description, plus the first static picture with its count and note label, and
 * hides optional views when their data is empty. It also wires two click handlers, one for the
 * copy/review button and one for the whole row. Both handlers read the data field set by
 * super.bindData, so they depend on a bind having happened first.
 */
package app.gift.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.lib.core.widget.adapter.ItemHolder;
import app.crypto.BrowserLauncher;
import app.crypto.IntentHelper;
import app.crypto.TimeFormatter;
import app.ui.keys.ConfigKeys;
import app.download.config.DownloadConfig;
import app.image.glide.ImageLoader2;
import app.gallery.pager.GiftDetailFragment;
import app.web.WebFragment;
import app.upload.gift.GiftPackInfo;

/**
 * View holder for a gift pack item
 */
public class GiftItemHolder extends ItemHolder<GiftPackInfo> {

    /**
     * Root view of the row, kept from the constructor so bindData can look up its child views.
     */
    private View itemView;

    public GiftItemHolder(View view, RecyclerView.Adapter adapter) {
        super(view, adapter);
        itemView = view;
    }

    /**
     * For default-type items, the code is copied only while DownloadConfig still allows a task;
     * otherwise a config value is recorded and the search dialog is shown. Other items are matched
     * case-insensitively against three type strings, and a type that matches none of them does
     * nothing.
     */
    private void handleCopyClick(View view) {
        // default item
        if (data.isDefaultType()) {
            if (DownloadConfig.getInstance().canStartTask()) {
                IntentHelper.copyText(context, data.giftPackCardCode, true);
                ConfigKeys.putKeyValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), data.giftPackCardCode);
                // The counter is incremented after a successful copy, so the next canStartTask
                // check sees the used quota.
                DownloadConfig.getInstance().incrementCount();
            } else {
                ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // record it, then show the guide dialog.
                App.showGotoSearchDialog(context);
            }
            // Returning here keeps default items out of the type-based branches below.
            return;
        }
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.giftPackType)) {
            // Open system browser
            BrowserLauncher.openUrl(context, data.giftPackCardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.giftPackType)) {
            // Open built-in browser
            WebFragment.openUrl(context, data.giftPackCardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.giftPackType)) {
            // launch detail
            GiftDetailFragment.openGiftDetail(context, data.id);
        }
    }

    /**
     * TextUtils.isEmpty treats a null type as empty, so a null or empty type opens the detail
     * screen. A non-empty type that matches none of the branches does nothing.
     */
    private void handleDetailClick(View view) {
        // an empty type and the first two types open the gift detail
        if (TextUtils.isEmpty(data.giftPackType)
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.giftPackType)
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.giftPackType)) {
            GiftDetailFragment.openGiftDetail(context, data.id);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.giftPackType)) {
            // Open system browser
            BrowserLauncher.openUrl(context, data.giftPackCardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(data.giftPackType)) {
            // Open built-in browser
            WebFragment.openUrl(context, data.giftPackCardCode);
        }
    }

    @Override
    public void bindData(GiftPackInfo bean, int position) {
        super.bindData(bean, position);
        // Views are looked up on every bind. The copy, date, description and image views are
        // null-checked, but the title view is assumed to exist in the layout.
        TextView tvCopy = itemView.findViewById(R.id.fragment_gift_item_copy);
        if (tvCopy != null) {
            // The button reads copy-code for default items and review for all others; both kinds
            // share the same click handler.
            tvCopy.setText(data.isDefaultType() ? R.string.text_copy_code : R.string.text_review);
            tvCopy.setOnClickListener(this::handleCopyClick);
        }
        TextView tvDate = itemView.findViewById(R.id.fragment_gift_item_date);
        if (tvDate != null) {
            tvDate.setText(TimeFormatter.formatRelativeTime(data.updateTimeMillis));
        }
        TextView tvTitle = itemView.findViewById(R.id.fragment_gift_item_reward);
        tvTitle.setText(data.giftPackName);
        TextView tvDesc = itemView.findViewById(R.id.fragment_gift_item_desc);
        if (tvDesc != null) {
            if (TextUtils.isEmpty(data.giftPackDescription)) {
                tvDesc.setVisibility(View.GONE);
            } else {
                // VISIBLE is set explicitly because recycled holders may still carry GONE from an
                // earlier item with no description.
                tvDesc.setText(data.giftPackDescription);
                tvDesc.setVisibility(View.VISIBLE);
            }
        }
        // This is true only when the image view exists and at least one static picture is present;
        // it controls the count and the note label below.
        boolean hasImage = false;
        // image group
        ImageView ivImg = itemView.findViewById(R.id.fragment_gift_item_img);
        if (ivImg != null) {
            if (data.staticPics != null && data.staticPics.size() > 0) {
                // Only the first picture is loaded, with rounded-corner options, even when the
                // list holds more.
                String url = data.staticPics.get(0).url;
                ImageLoader2.loadImageWithOptionsSimple(
                        url,
                        ivImg,
                        ImageLoader2.roundedCornerOptions(
                                R.drawable.shape_white_round_10, 10
                        )
                );
                ivImg.setVisibility(View.VISIBLE);
                hasImage = true;
            } else {
                ivImg.setVisibility(View.GONE);
            }
        }
        TextView tvImgNum = itemView.findViewById(R.id.fragment_gift_item_img_num);
        if (tvImgNum != null) {
            if (hasImage) {
                // The text shows the full list size: for example, three static pictures format
                // text_img_num with 3.
                tvImgNum.setText(getString(R.string.text_img_num, data.staticPics.size()));
                tvImgNum.setVisibility(View.VISIBLE);
            } else {
                tvImgNum.setVisibility(View.GONE);
            }
        }
        TextView tvImgLabel = itemView.findViewById(R.id.fragment_gift_item_img_label);
        if (tvImgLabel != null) {
            // The note label appears only when there is both a non-empty note and a shown image.
            if (TextUtils.isEmpty(data.giftPackNote) || !hasImage) {
                tvImgLabel.setVisibility(View.GONE);
            } else {
                tvImgLabel.setText(data.giftPackNote);
                tvImgLabel.setVisibility(View.VISIBLE);
            }
        }
        itemView.setOnClickListener(this::handleDetailClick);
    }

}
