/*
 * Robolectric tests of the home screen after a fresh InitActivity launch. Network requests made by
 * HomePresenter are never sent; the tests find the request objects in presenter.requests and feed
 * them JSON replies by hand. Each reply's effect is then checked on dialogs, tabs, stored
 * DownloadConfig state, the clipboard, toasts and started intents. Helpers idle the main looper
 * after each input so posted UI work runs before the assertions.
 */
package home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.api.request.BaseHandler;
import app.config.request.AppKeyConfig;
import app.config.request.CategoryConfig;
import app.config.request.ModuleConfig;
import app.config.request.ProductConfig;
import app.core.tool.window.ToolWindowManager;
import app.download.config.DownloadConfig;
import app.gallery.pager.CategoryListFragment;
import app.gallery.pager.GiftTabPagerFragment;
import app.main.core.widget.tab.TabStripView;
import app.model.quota.DownloadQuota;
import app.ui.search.SearchPresenter;
import lib.app.core.presenter.home.HomePresenter;
import lib.core.common.dialog.CommonDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private InitActivity activity;
    private HomePresenter presenter;

    /**
     * Each test starts from a newly launched and resumed home screen with startup posts already
     * run.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        presenter = ((HomeFragment) activity.fragment).presenter;
    }

    /**
     * Scans every recorded request and keeps the last one of the type, so a re-sent request is the
     * one found; returns null if none was sent.
     */
    private <T extends BaseHandler<?>> T sent(Class<T> type) {
        T last = null;
        for (BaseHandler<?> request : presenter.requests) {
            if (type.isInstance(request)) {
                last = type.cast(request);
            }
        }
        return last;
    }

    /**
     * Wraps code, a fixed msg and the raw data in the reply envelope; data is inserted unquoted,
     * so it must be valid JSON itself, for example "[]" or an object.
     */
    private static String reply(int code, String data) {
        return "{\"\":{\"code\":" + code + ",\"msg\":\"m\",\"data\":" + data + "}}";
    }

    /**
     * Idling after the click lets handlers that post work finish before the caller checks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String clipboard() {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing was copied, since there is then no primary clip.
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Answers the category list request, runs the posted work and returns the pager the home
     * fragment placed in its frame.
     */
    private GiftTabPagerFragment loadCategories(String categories) {
        sent(ProductConfig.class).handleResponse(reply(0, categories));
        ShadowLooper.idleMainLooper();
        return (GiftTabPagerFragment) activity.fragment.getChildFragmentManager().findFragmentById(R.id.layout_frame);
    }

    @Test
    public void homeDataShowsUpdateNoticeGameInfoAndCategoryTabs() {
        assertNotNull(sent(ModuleConfig.class));
        assertNotNull(sent(AppKeyConfig.class));
        // A reply carrying limit and content makes the home screen open a CommonDialog and show it
        // right away.
        sent(ModuleConfig.class).handleResponse(reply(0, "{\"limit\":5,\"content\":\"<b>v2</b>\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());

        assertNotNull(loadCategories("[{\"id\":\"7\",\"name\":\"Weekly\"}]"));
        // The categories are also saved as the download task list, in reply order.
        assertEquals("Weekly", DownloadConfig.getInstance().loadTaskList().get(0).name);
        TabStripView tabs = activity.findViewById(R.id.fragment_gift_tab_strip);
        // One category gives two tabs, because a fixed first tab comes before the reply's
        // categories.
        assertEquals(2, tabs.getChildCount());
        assertEquals(activity.getString(R.string.text_new), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Weekly", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_home_tool).getVisibility());
    }

    @Test
    public void appConfigReplyGivesQuotaGameInfoAndHomeButtons() {
        // The app key reply carries the quota, the game name, the two account ids and the download
        // URL.
        sent(AppKeyConfig.class).handleResponse(reply(0, "{\"maxCount\":3,\"message\":\"used\",\"name\":\"Saga\","
                + "\"douyinAccount\":\"dy-42\",\"kuaishouAccount\":\"ks-7\",\"downloadUrl\":\"https://game.invalid/download\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, DownloadConfig.getInstance().getQuota().maxCount);
        assertEquals("used", DownloadConfig.getInstance().getQuota().message);
        // The game name is checked only after a category reply, even an empty one.
        loadCategories("[]");
        assertEquals("Saga", ((TextView) activity.findViewById(R.id.fragment_home_subway_title)).getText().toString());
        click(R.id.fragment_home_douyin);
        assertEquals("dy-42", clipboard());
        // The toast text is built from the copied account id.
        assertEquals(activity.getString(R.string.toast_copy_douyin, "dy-42"), ShadowToast.getTextOfLatestToast());
        click(R.id.fragment_home_kuaishou);
        assertEquals("ks-7", clipboard());

        // The download button opens the reply's URL with ACTION_VIEW.
        click(R.id.fragment_home_subway_download);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://game.invalid/download", browse.getDataString());

        // Nine taps are not enough; the tenth tap is what turns debug on.
        for (int i = 0; i < 9; i++) {
            click(R.id.fragment_home_test);
        }
        assertFalse(App.getApp().isDebug());
        click(R.id.fragment_home_test);
        assertTrue(App.getApp().isDebug());

        AppKeyConfig quota = sent(AppKeyConfig.class);
        ProductConfig list = sent(ProductConfig.class);
        click(R.id.fragment_home_subway_refresh);
        // Refresh sends new request objects of both kinds, compared by identity against the ones
        // recorded before.
        assertTrue(sent(AppKeyConfig.class) != quota && sent(ProductConfig.class) != list);
        // Debug is switched back off, leaving App's flag as the test found it.
        App.getApp().setDebug(false);
    }

    @Test
    public void toolButtonAsksOverlayPermissionThenTogglesWindow() {
        TextView tool = activity.findViewById(R.id.fragment_home_tool);
        // Without overlay permission, the tool button sends the user to the system permission
        // screen and shows no window.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.fragment_home_tool);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(ToolWindowManager.getInstance().isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission, each tap toggles the tool window, and the button text always offers the
        // opposite action.
        click(R.id.fragment_home_tool);
        assertTrue(ToolWindowManager.getInstance().isShowing());
        assertEquals(activity.getString(R.string.text_close_tool), tool.getText().toString());
        click(R.id.fragment_home_tool);
        assertFalse(ToolWindowManager.getInstance().isShowing());
        assertEquals(activity.getString(R.string.text_start_tool), tool.getText().toString());
    }

    @Test
    public void backTwiceExits() {
        // The first back press only warns with a toast and keeps the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit_one_more_time), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchPagesGiftsAndCopiesCodesWithinQuota() {
        // a fresh start: no list reply has come
        GiftTabPagerFragment pager = (GiftTabPagerFragment) activity.fragment.getChildFragmentManager().findFragmentById(R.id.layout_frame);
        // The pager's first page is a CategoryListFragment whose presenter holds the search state.
        CategoryListFragment page = (CategoryListFragment) pager.presenter.getFragments().get(0);
        SearchPresenter search = page.presenter;
        EditText word = activity.findViewById(R.id.fragment_home_rechange_search_word);
        word.setText("silver");
        click(R.id.fragment_home_rechange_search_btn);
        assertEquals("silver", search.getSearchWord());
        // The word follows the text field as it changes, with no button press needed, so clearing
        // the text clears the word.
        word.setText("");
        assertEquals("", search.getSearchWord());
        word.setText("gold");
        // The IME search action commits the word and resets paging to page 1.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("gold", search.getSearchWord());
        assertEquals(1, search.page);

        String gift = "{\"giftPackName\":\"Gold pack\",\"giftPackCardCode\":\"CODE1\",\"giftPackNote\":\"hot\","
                + "\"staticPics\":[{\"url\":\"http://127.0.0.1/a.png\"}]}";
        // A hand-made request wired to the search callback stands in for the list replies.
        CategoryConfig reply = new CategoryConfig();
        reply.setCallback(search.callback);
        reply.handleResponse(reply(0, "{\"list\":[" + gift + "]}"));
        // loadMore moves to page 2, and the next reply is appended, giving 2 rows.
        search.loadMore();
        assertEquals(2, search.page);
        reply.handleResponse(reply(0, "{\"list\":[" + gift + "]}"));
        assertEquals(2, page.adapter.getItemCount());
        page.refreshLayout.setRefreshing(true);
        // With refresh showing, loadData starts over: the reply replaces the list with 1 row and
        // the refresh indicator is stopped.
        search.loadData();
        reply.handleResponse(reply(0, "{\"list\":[" + gift + "]}"));
        assertEquals(1, page.adapter.getItemCount());
        assertFalse(page.refreshLayout.isRefreshing());

        // The list is measured and laid out so the RecyclerView binds its first row.
        page.listView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.listView.layout(0, 0, 720, 1280);
        View row = page.listView.getChildAt(0);
        assertEquals("Gold pack", ((TextView) row.findViewById(R.id.fragment_gift_item_reward)).getText().toString());
        // The image count is the size of staticPics, here 1.
        assertEquals(activity.getString(R.string.text_img_num, 1),
                ((TextView) row.findViewById(R.id.fragment_gift_item_img_num)).getText().toString());

        DownloadQuota quota = new DownloadQuota();
        quota.maxCount = 1;
        quota.message = "Quota used";
        quota.url = "https://quota.invalid/";
        DownloadConfig.getInstance().saveQuota(quota);
        // maxCount 1 and count 0 leave room for exactly one copy.
        DownloadConfig.getInstance().saveCount(0);
        row.findViewById(R.id.fragment_gift_item_copy).performClick();
        assertEquals("CODE1", clipboard());
        // The copy puts the card code on the clipboard and raises the stored count to 1.
        assertEquals(1, DownloadConfig.getInstance().getCount());

        row.findViewById(R.id.fragment_gift_item_copy).performClick();
        // At the limit, a second copy shows the quota dialog instead of copying.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_common_positive).performClick();
        // The dialog's positive button opens the quota URL.
        assertEquals(quota.url, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
