package app.tool.floating.detail;

import app.gallery.pager.GiftDetailFragment;

/**
 * The gift detail shown in a floating window.
 */
public class FloatingGiftDetailFragment extends GiftDetailFragment {
}
