/*
 * Joins event and value as event:value, e.g. open and home give open:home, and logs the result.
 */
package app.core.main.util.stats;

import app.crypto.StatisticsManager;

public class StatsHelper {

    public static void onEvent(String event, String value) {
        StatisticsManager.getInstance().onEvent(event + ":" + value);
    }
}
