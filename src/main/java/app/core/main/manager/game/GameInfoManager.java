/*
 * Singleton facade over DownloadConfig: each getGameInfo call reads DownloadConfig.getQuota afresh
 * and keeps no copy here.
 */
package app.core.main.manager.game;

import app.core.main.bean.game.GameInfo;
import app.download.config.DownloadConfig;

/**
 * The game the home screen presents, as the last app-config reply gave it; until one is known its texts are the defaults.
 */
public class GameInfoManager {
    private static final GameInfoManager instance = new GameInfoManager();

    public static GameInfoManager getInstance() {
        return instance;
    }

    public GameInfo getGameInfo() {
        return DownloadConfig.getInstance().getQuota();
    }
}
