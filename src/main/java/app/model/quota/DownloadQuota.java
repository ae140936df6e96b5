/*
 * Plain public fields added to GameInfo; detail carries a DetailBean alongside the quota values.
 */
package app.model.quota;

import app.core.main.bean.game.GameInfo;
import lib.app.core.bean.remote.detail.DetailBean;

/**
 * The app-config reply: the game's info, how many gift codes may be copied, and where to go when the quota is used up.
 */
public class DownloadQuota extends GameInfo {
    public int maxCount;
    public String message;
    public String url;
    public DetailBean detail;
}
