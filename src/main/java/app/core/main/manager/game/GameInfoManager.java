package app.core.main.manager.game;

import app.core.main.bean.game.GameInfo;

/**
 * Holds the game the home screen presents; until one is known its texts are the defaults.
 */
public class GameInfoManager {
    private static final GameInfoManager instance = new GameInfoManager();

    private final GameInfo gameInfo = new GameInfo();

    public static GameInfoManager getInstance() {
        return instance;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }
}
