/*
 * Lazily created singleton, using double-checked locking, that holds the run mode read through
 * getMode; the mode starts at 0.
 */
package app.crypto;

public class AppConfig {
    private static volatile AppConfig instance = null;
    private int mode = 0;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The run mode DeviceInfo reports (1 selects the alternative mode text).
     */
    public int getMode() {
        return mode;
    }
}
