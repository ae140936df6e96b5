/*
 * Plain data holder for an update notice: version limit, message text, download url and version
 * name.
 */
package lib.app.core.bean.remote.detail;

/**
 * An update notice: shown when the installed version code is below limit.
 */
public class DetailBean {
    public int limit;
    public String content;
    public String url;
    public String versionName;
}
