/*
 * Hosts GiftDetailFragment inside BaseActivity and checks how a gift reply, the bottom button,
 * back presses and web errors drive its views. hostPage, errorView and httpError are shared
 * helpers that PictureViewerFragmentTest also uses. detailAfterReply skips the network and feeds a
 * JSON reply straight into the presenter's first queued GiftConfig request. The quota test reads
 * and writes the DownloadConfig singleton, so the copy count it checks is the same count that
 * class stores.
 */
package app.gallery.pager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.net.Uri;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.danke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.config.request.GiftConfig;
import app.download.config.DownloadConfig;
import app.main.core.fragment.base.BaseFragment;
import app.model.quota.DownloadQuota;
import app.upload.gift.GiftPackInfo;

@RunWith(RobolectricTestRunner.class)
public class GiftDetailFragmentTest {

    /**
     * Starts BaseActivity with the page class name as its extra and idles the main looper so the
     * fragment is attached and has views. It then returns the fragment the activity created.
     */
    public static BaseFragment<?> hostPage(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("", page.getName());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (BaseFragment<?>) activity.fragment;
    }

    /**
     * Relies on layout order: the root's last child is a container whose child 1 is the error view
     * and whose child 2 is the loading spinner, which detailAfterReply also assumes.
     */
    public static View errorView(BaseFragment<?> page) {
        ViewGroup root = (ViewGroup) page.getView();
        return ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1);
    }

    /**
     * Hands the client a main-frame GET failure with the given URL and status, in the form WebView
     * uses to report HTTP errors.
     */
    static void httpError(WebViewClient client, WebView view, String url, int status) {
        client.onReceivedHttpError(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceResponse("text/html", "utf-8", status, "Status", null, null));
    }

    /**
     * Looks the id up under contentView, the page's own content area, not under the action bar.
     */
    private static int visibility(GiftDetailFragment page, int id) {
        return page.contentView.findViewById(id).getVisibility();
    }

    /** Hosts the detail page and hands the reply to the GiftConfig request its presenter sent. */
    private static GiftDetailFragment detailAfterReply(String reply) {
        GiftDetailFragment page = (GiftDetailFragment) hostPage(GiftDetailFragment.class);
        View spinner = ((ViewGroup) errorView(page).getParent()).getChildAt(2);
        // The spinner shows until the reply is handled and hides once the main looper runs the
        // result.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        ((GiftConfig) page.presenter.requests.get(0)).handleResponse(reply);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, spinner.getVisibility());
        return page;
    }

    @Test
    public void giftReplyFillsHeaderAndBottomButtonByType() {
        // A reply with a nonzero code leaves the web view hidden. Code 0 with data shows the
        // header, the category and the bottom button.
        assertEquals(View.GONE, detailAfterReply("{\"\":{\"code\":5}}").webView.getVisibility());
        GiftDetailFragment page = detailAfterReply("{\"\":{\"code\":0,\"data\":{\"giftPackName\":\"Pack\",\"categoryJoinStr\":\"A,B\"}}}");
        TextView title = page.getView().findViewById(R.id.actionbar_title);
        assertEquals(page.getString(R.string.text_detail), title.getText().toString());

        GiftPackInfo gift = page.presenter.getDataModel();
        assertEquals("Pack", ((TextView) page.contentView.findViewById(R.id.layout_gift_detail_header_name)).getText().toString());
        TextView category = page.contentView.findViewById(R.id.layout_gift_detail_header_category);
        assertEquals(View.VISIBLE, category.getVisibility());
        assertEquals("A,B", category.getText().toString());
        assertEquals(View.VISIBLE, visibility(page, R.id.fragment_gift_detail_bottom_btn));
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals("", shadowOf(page.webView).getLastLoadedUrl());

        // Reuses the presenter's model and calls showData directly. An empty category hides the
        // category row, TYPE_ALT hides the bottom button, and DEFAULT_TYPE shows it again.
        gift.categoryJoinStr = "";
        gift.giftPackType = GiftPackInfo.TYPE_ALT;
        page.showData(gift);
        assertEquals(View.GONE, category.getVisibility());
        assertEquals(View.GONE, visibility(page, R.id.fragment_gift_detail_bottom_btn));
        gift.giftPackType = GiftPackInfo.DEFAULT_TYPE;
        page.showData(gift);
        assertEquals(View.VISIBLE, visibility(page, R.id.fragment_gift_detail_bottom_btn));
    }

    @Test
    public void bottomButtonCopiesCodeWithinQuotaElseShowsQuotaDialog() {
        // The quota is changed only in memory and is saved just at the end of the test. The page
        // still applies maxCount 1, so the first click is within quota and the second is not.
        DownloadQuota quota = DownloadConfig.getInstance().getQuota();
        quota.maxCount = 1;
        quota.message = "<b>used up</b>";
        quota.url = "http://127.0.0.1/more";
        GiftDetailFragment page = detailAfterReply("{\"\":{\"code\":0,\"data\":{\"giftPackCardCode\":\"CODE-1\"}}}");
        View button = page.contentView.findViewById(R.id.fragment_gift_detail_bottom_btn);

        // First click: count 0 is below 1, so the gift code goes to the clipboard, the count
        // becomes 1 and no dialog opens.
        button.performClick();
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, DownloadConfig.getInstance().getCount());
        assertNull(ShadowDialog.getLatestDialog());

        // Second click: count 1 reaches maxCount, so the count stays 1 and the quota dialog opens.
        // The dialog shows the message with its HTML tags stripped.
        button.performClick();
        assertEquals(1, DownloadConfig.getInstance().getCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(page.getString(R.string.dlg_goto_search),
                ((TextView) dialog.findViewById(R.id.dialog_common_title)).getText().toString());
        assertEquals("used up", ((TextView) dialog.findViewById(R.id.dialog_common_message)).getText().toString());
        // The positive button dismisses the dialog and starts an ACTION_VIEW activity on
        // quota.url.
        dialog.findViewById(R.id.dialog_common_positive).performClick();
        assertFalse(dialog.isShowing());
        Intent browser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(quota.url, browser.getDataString());

        // quota and count share the hidden key ""
        DownloadConfig.getInstance().saveQuota(quota);
        assertThrows(ClassCastException.class, () -> DownloadConfig.getInstance().canStartTask());
    }

    @Test
    public void backWalksWebHistoryThenFinishes() {
        GiftDetailFragment page = (GiftDetailFragment) hostPage(GiftDetailFragment.class);
        // With web history, back calls goBack once and the activity stays; without history, back
        // finishes the activity.
        shadowOf(page.webView).setCanGoBack(true);
        page.activity.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.activity.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void errorViewOnlyForCurrentPageFailuresAndLookupErrors() {
        GiftDetailFragment page = (GiftDetailFragment) hostPage(GiftDetailFragment.class);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        View error = errorView(page);
        String url = "http://127.0.0.1/gift";
        // Starting the page records the current URL. An error for another URL, a 403 and
        // ERROR_BAD_URL all leave the error view hidden.
        client.onPageStarted(page.webView, url, null);
        httpError(client, page.webView, "http://127.0.0.1/other.png", 404);
        httpError(client, page.webView, url, 403);
        client.onReceivedError(page.webView, WebViewClient.ERROR_BAD_URL, "bad", url);
        assertEquals(View.GONE, error.getVisibility());

        // A 500 on the current URL shows the error view and onPageFinished hides it again; a 404
        // on that URL shows it too. After the page has finished, ERROR_HOST_LOOKUP still shows it.
        httpError(client, page.webView, url, 500);
        assertEquals(View.VISIBLE, error.getVisibility());
        client.onPageFinished(page.webView, url);
        assertEquals(View.GONE, error.getVisibility());
        httpError(client, page.webView, url, 404);
        assertEquals(View.VISIBLE, error.getVisibility());
        client.onPageFinished(page.webView, url);
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "dns", url);
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
