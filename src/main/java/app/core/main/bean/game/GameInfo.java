/*
 * Plain data holder with public fields; getDownloadUrl is its only accessor.
 */
package app.core.main.bean.game;

/**
 * The game the home screen presents.
 */
public class GameInfo {
    public String name;
    public String downloadNotice;
    public String officialNotice;
    public String rechargeNotice;
    public String iconUrl;
    public String coverUrl;
    public String downloadUrl;
    public String searchWord;
    public String douyinAccount;
    public String kuaishouAccount;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
