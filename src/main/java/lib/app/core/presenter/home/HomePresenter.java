/*
 * Home screen presenter that drives its view from three server requests. Resuming requests module
 * detail, which may show an update dialog. A pull-to-refresh requests both the quota and the task
 * list. When the list request finishes, loading ends and the game info and recharge list are
 * shown. The quota request stores the quota and may show an update dialog. Ten onEventCounted
 * calls switch the app into debug mode, which makes refresh also reload the quota.
 */
package lib.app.core.presenter.home;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.core.common.StringDecoder;
import app.model.TaskInfo;
import app.model.quota.DownloadQuota;
import lib.app.core.bean.remote.detail.DetailBean;
import app.framework.core.data.api.base.ApiResponse;
import app.download.config.DownloadConfig;
import app.ui.base.BaseTitleFragment;
import app.api.request.CallbackDispatcher;
import app.config.request.AppKeyConfig;
import app.config.request.ModuleConfig;
import app.config.request.ProductConfig;
import app.crypto.DeviceInfo;
import app.crypto.StatisticsManager;
import app.ui.keys.ConfigKeys;
import lib.app.core.view.home.HomeView;

public class HomePresenter extends BaseTitleFragment<HomeView> {
    /**
     * Counts onEventCounted calls; it is reset to 0 each time it reaches 10.
     */
    private int clickCount = 0;


    private void loadList() {
        ProductConfig config = new ProductConfig();
        sendRequest(config, new CallbackDispatcher<List<TaskInfo>>(){
            @Override
            public void onSuccess(ApiResponse<List<TaskInfo>> bean) {
                super.onSuccess(bean);
                DownloadConfig.getInstance().saveTaskList(bean.data);
            }

            @Override
            public void onFinish(ApiResponse<List<TaskInfo>> bean) {
                super.onFinish(bean);
                model.hideLoading();
                onLoadComplete();
            }
        });
    }

    private void loadQuota() {
        AppKeyConfig config = new AppKeyConfig();
        sendRequest(config, new CallbackDispatcher<DownloadQuota>(){
            @Override
            public void onSuccess(ApiResponse<DownloadQuota> bean) {
                DownloadConfig.getInstance().saveQuota(bean.data);
                showUpdateIfNewer(bean.data);
            }

            @Override
            public void onFinish(ApiResponse<DownloadQuota> bean) {
                super.onFinish(bean);
                model.finishLoad();
            }
        });
    }

    private void loadDetail() {
        ModuleConfig config = new ModuleConfig();
        sendRequest(config, new CallbackDispatcher<DetailBean>(){
            @Override
            public void onSuccess(ApiResponse<DetailBean> bean) {
                model.showUpdateDialog(bean.data);
            }

            @Override
            public void onError(ApiResponse<DetailBean> bean) {
            }
        });
    }

    /**
     * For example, with an installed version code of 5 and a limit of 6 the dialog is shown; at 6
     * or above it returns. A null quota or detail shows nothing.
     */
    private void showUpdateIfNewer(DownloadQuota quota) {
        if (quota != null && quota.detail != null) {
            int current = DeviceInfo.getInstance().getVersionCode(context);
            if (current >= quota.detail.limit) {
                return;
            }
            model.showUpdateDialog(quota.detail);
        }
    }
    

    @Override
    public void onResume() {
        super.onResume();
        // Stores a decoded key and value on every resume, before the detail request is sent.
        ConfigKeys.putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadDetail();
    }
    

    @Override
    public void onPullRefresh() {
        super.onPullRefresh();
        // The two requests are sent one after the other; nothing here orders their callbacks.
        loadQuota();
        loadList();
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        model.showGameInfo();
        model.showRechargeList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    
    /**
     * The tenth call enables debug, sends a statistics event and resets the count, so 20 calls do
     * this twice.
     */
    public void onEventCounted() {
        clickCount++;
        if (clickCount >= 10) {
            App.getApp().setDebug(true);
            String event = StringDecoder.decode(new byte[]{}, new byte[]{});
            StatisticsManager.getInstance().onEvent(event);
            clickCount = 0;
        }
    }
    
    /**
     * Outside debug mode only the task list is reloaded.
     */
    public void refresh() {
        if (App.getApp().isDebug()) {
            loadQuota();
        }
        loadList();
    }
}
