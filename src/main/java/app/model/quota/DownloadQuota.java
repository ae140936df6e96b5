package app.model.quota;

import lib.app.core.bean.remote.detail.DetailBean;

/**
 * How many gift codes may be copied, and where to go when the quota is used up.
 */
public class DownloadQuota {
    public int maxCount;
    public String message;
    public String url;
    public DetailBean detail;
}
