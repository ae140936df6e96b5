/*
 * Hosts the home screen: it shows the current game's details from GameInfoManager, attaches a
 * searchable recharge list as a child fragment, and toggles a floating tool window. The presenter
 * drives it through the HomeView callbacks showGameInfo, showRechargeList and showUpdateDialog,
 * while initView wires the clicks that call back into the presenter, the stats helper and the
 * platform. The one child list is created on the first showRechargeList call and reused after
 * that. Every search path reads the edit box and hands the trimmed keyword to that child, so
 * search only works once the list exists.
 */
package home.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.icon.RatioImageView;
import com.ralrivia.danke.R;

import app.core.common.StringDecoder;
import app.core.main.bean.game.GameInfo;
import lib.app.core.bean.remote.detail.DetailBean;
import lib.core.common.dialog.CommonDialog;
import app.core.main.fragment.base.BasePresenterFragment;
import app.gallery.pager.GiftTabPagerFragment;
import app.image.glide.ImageLoader;
import app.image.glide.ImageLoader2;
import app.core.common.util.DialogManager;
import app.core.main.manager.game.GameInfoManager;
import app.core.main.manager.permission.PermissionChecker;
import app.core.main.manager.permission.request.PermissionRequester;
import app.core.main.manager.update.UpdateManager;
import lib.app.core.presenter.home.HomePresenter;
import app.crypto.IntentHelper;
import app.crypto.KeyboardHelper;
import app.core.main.util.ToastUtils;
import app.crypto.BrowserLauncher;
import app.core.main.util.stats.StatsHelper;
import lib.app.core.view.home.HomeView;
import app.core.tool.window.ToolWindowManager;

public class HomeFragment  extends BasePresenterFragment<HomePresenter> implements HomeView {
    private View redeemCodeTitleLayout;
    private EditText searchWordEdit;
    private TextView subwayTitleView, subwaySubtitleView, officialNoticeView, rechargeNoticeView;
    private RatioImageView headerCoverView;
    private ImageView subwayIconView;
    private TextView toolView;

    /**
     * Created on the first showRechargeList call and reused afterwards; search dereferences it, so
     * it must be set before any search path fires.
     */
    private GiftTabPagerFragment rechargeListFragment;
    /**
     * Request code passed to PermissionRequester so the permission result for the tool window can
     * be matched to this request.
     */
    private static final int REQUEST_CODE_PERMISSION = 1001;




    @Override
    public boolean onBackPressed() {
        // Marks the home screen inactive on the app object before the base class handles the back
        // press.
        App.getInstance().setHomeActive(false);
        return super.onBackPressed();
    }

    @Override
    public int getTitleResId() {
        // Zero is never a valid Android resource id, so this screen supplies no title resource.
        return 0;
    }

    @Override
    public int getMenuResId() {
        // Zero again, meaning this screen supplies no menu resource.
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(LayoutInflater inflater, View view) {
        // The base class runs first; the views below are then looked up in the same inflated
        // layout.
        super.initView(inflater, view);

        headerCoverView = view.findViewById(R.id.fragment_home_header_cover);
        subwayIconView = view.findViewById(R.id.fragment_home_subway_icon);
        subwayTitleView = view.findViewById(R.id.fragment_home_subway_title);
        subwaySubtitleView = view.findViewById(R.id.fragment_home_subway_subtitle);
        officialNoticeView = view.findViewById(R.id.fragment_home_guanfang_notice);
        rechargeNoticeView = view.findViewById(R.id.fragment_home_rechange_notice);
        searchWordEdit = view.findViewById(R.id.fragment_home_rechange_search_word);
        redeemCodeTitleLayout = view.findViewById(R.id.fragment_home_rechange_redeem_code_title_layout);
        toolView = view.findViewById(R.id.fragment_home_tool);

        view.findViewById(R.id.fragment_home_subway_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsHelper.onEvent(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                // Opens the download link from the current game info in a browser.
                BrowserLauncher.openUrl(activity, GameInfoManager.getInstance().getGameInfo().getDownloadUrl());
            }
        });
        view.findViewById(R.id.fragment_home_subway_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the presenter to reload, then reports the stats event.
                presenter.refresh();
                StatsHelper.onEvent(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
            }
        });
        view.findViewById(R.id.fragment_home_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onEventCounted();
            }
        });
        view.findViewById(R.id.fragment_home_douyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfo gameInfo = GameInfoManager.getInstance().getGameInfo();
                StatsHelper.onEvent(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                // Copies the game's douyin account to the clipboard, then toasts the same value,
                // formatted into the string resource.
                IntentHelper.copyText(activity, gameInfo.douyinAccount, false);
                ToastUtils.getInstance().show(App.getInstance().getString(R.string.toast_copy_douyin, gameInfo.douyinAccount));
            }
        });
        view.findViewById(R.id.fragment_home_kuaishou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfo gameInfo = GameInfoManager.getInstance().getGameInfo();
                StatsHelper.onEvent(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                // Same flow as the douyin button, using the kuaishou account and its own toast
                // text.
                IntentHelper.copyText(activity, gameInfo.kuaishouAccount, false);
                ToastUtils.getInstance().show(App.getInstance().getString(R.string.toast_copy_kuaishou, gameInfo.kuaishouAccount));
            }
        });

        // 搜索框
        searchWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is refiltered only when the box becomes empty, so clearing it restores
                // the full list. Typing text filters nothing until the search action or button
                // runs search().
                if (TextUtils.isEmpty(s)) {
                    search();
                }
            }
        });
        searchWordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.fragment_home_rechange_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        toolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tool window, and the button label always names the action the next
                // tap will take.
                if (ToolWindowManager.getInstance().isShowing()) {
                    ToolWindowManager.getInstance().hide();
                    toolView.setText(R.string.text_start_tool);
                } else {
                    // Without the permission, the request is started and the handler returns, so
                    // the window is not shown and the label is unchanged on this tap.
                    if (!PermissionChecker.hasPermission(activity)) {
                        PermissionRequester.request(activity, REQUEST_CODE_PERMISSION);
                        return;
                    }
                    ToolWindowManager.getInstance().show();
                    toolView.setText(R.string.text_close_tool);
                }
            }
        });
    }


    @Override
    public void onInitData() {
        super.onInitData();
        showRechargeList();
    }

    @Override
    public void showUpdateDialog(DetailBean notice) {
        // The dialog ignores outside touches, so the user must choose cancel or update.
        CommonDialog dialog=new CommonDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_update_title);
        // Null content gives an empty message; otherwise the content is rendered as HTML.
        dialog.setMessage(notice.content == null ? "" : Html.fromHtml(notice.content));
        dialog.setNegativeText(R.string.dlg_cancel);
        dialog.setPositiveText(R.string.dlg_goto_update);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same notice object given to this dialog is passed to the update manager when
                // the user confirms.
                UpdateManager.getInstance().startUpdate(notice);
            }
        });
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void showGameInfo() {
        GameInfo gameInfo=GameInfoManager.getInstance().getGameInfo();
        // With no game info loaded, nothing is updated and the tool button's visibility is left as
        // it was.
        if(null==gameInfo)return;
        toolView.setVisibility(View.VISIBLE);
        subwayTitleView.setText(TextUtils.isEmpty(gameInfo.name) ? App.getInstance().getString(R.string.text_game_name) : gameInfo.name);
        subwaySubtitleView.setText(TextUtils.isEmpty(gameInfo.downloadNotice) ? App.getInstance().getString(R.string.text_game_download_notice) : gameInfo.downloadNotice);
        // The official notice is parsed as HTML only when the game supplies it. The fallback
        // resource string is shown as plain text, unlike the recharge notice below, whose fallback
        // also goes through Html.fromHtml.
        officialNoticeView.setText(TextUtils.isEmpty(gameInfo.officialNotice) ? App.getInstance().getString(R.string.text_game_guanfang_notice) : Html.fromHtml(gameInfo.officialNotice));
        rechargeNoticeView.setText(Html.fromHtml(TextUtils.isEmpty(gameInfo.rechargeNotice) ? App.getInstance().getString(R.string.text_game_rechange_notice) : gameInfo.rechargeNotice));
        // The icon shows the icon_subway drawable as a placeholder with corner radius 0, and the
        // load is tagged with its URL.
        new ImageLoader.Builder().setContext(activity).placeholderAndRadius(R.drawable.icon_subway, 0).setModel(gameInfo.iconUrl)
                .tag(gameInfo.iconUrl).setImageView(subwayIconView).start();
        // The cover and the search word are applied only when non-empty, so an empty value keeps
        // whatever the view already shows. A pre-filled word does not trigger a search, because
        // the text watcher only reacts to empty text.
        if (!TextUtils.isEmpty(gameInfo.coverUrl)) ImageLoader2.loadImage(gameInfo.coverUrl, headerCoverView);
        if (!TextUtils.isEmpty(gameInfo.searchWord)) searchWordEdit.setText(gameInfo.searchWord);
    }




    @Override
    public void showRechargeList() {
        // The first call builds the child with a single boolean argument set to false, prepares it
        // and attaches it into layout_frame. Later calls refresh the existing child instead of
        // adding a second one.
        if (rechargeListFragment == null) {
            rechargeListFragment = new GiftTabPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode(new byte[0], new byte[0]), false);
            rechargeListFragment.setArguments(bundle);
            rechargeListFragment.prepare();
            showChildFragment(R.id.layout_frame, rechargeListFragment);
        } else rechargeListFragment.onRefresh();
    }


    private void search() {
        // The keyword is trimmed, so input made only of spaces is passed as an empty keyword. The
        // keyboard is hidden after the stats event.
        rechargeListFragment.applyKeyword(searchWordEdit.getText().toString().trim());
        StatsHelper.onEvent(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
        KeyboardHelper.instance.hideKeyboardForActivity(activity);
    }

    @Override
    public String getPageName() {
        // The page name reported for this screen is the value produced by StringDecoder.
        return StringDecoder.decode(new byte[0], new byte[0]);
    }



}
