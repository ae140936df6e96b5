/*
 * View contract a home screen implements so it can be told to show an update notice, game info or
 * the recharge list.
 */
package lib.app.core.view.home;

import app.framework.core.model.base.BaseModelView;
import lib.app.core.bean.remote.detail.DetailBean;

public interface HomeView extends BaseModelView {
    void showUpdateDialog(DetailBean notice);

    void showGameInfo();

    void showRechargeList();
}
