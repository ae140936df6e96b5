/*
 * Checks that ConfigKeys writes page values under "id.key" names in the app preferences without
 * disturbing the download count kept in the same store. Also checks that TokenStore reads back the
 * token it saved.
 */
package app.ui.keys;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.ralrivia.cctool.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.common.api.config.upload.TokenStore;
import app.download.config.DownloadConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfigKeysTest {

    @Test
    public void valuesAreStoredUnderIdDotKeyBesideTheCount() {
        DownloadConfig.getInstance().saveCount(4);
        ConfigKeys.putValue("page", "v");
        // putValue uses the page name as both id and key, giving page.page; putKeyValue joins the
        // id and key with a dot.
        ConfigKeys.putKeyValue("id", "k", "c");
        // the copy flow's hidden id and key: both calls write "."
        ConfigKeys.putKeyValue(ConfigKeys.KEY_1, ConfigKeys.KEY_2, "code");
        SharedPreferences prefs = App.getApp().getPreferences();
        assertEquals("v", prefs.getString("page.page", null));
        assertEquals("c", prefs.getString("id.k", null));
        assertEquals("code", prefs.getString(".", null));
        // Writing through putValue with KEY_1 lands on the same "." entry and replaces "code",
        // while the saved count of 4 stays intact.
        ConfigKeys.putValue(ConfigKeys.KEY_1, ConfigKeys.KEY_1);
        assertEquals("", prefs.getString(".", null));
        assertEquals(4, DownloadConfig.getInstance().getCount());
    }

    @Test
    public void tokenIsSavedAndRead() {
        // A token that was never saved reads back as an empty string instead of null.
        assertEquals("", TokenStore.getToken(App.getApp()));
        TokenStore.saveToken(App.getApp(), "tok");
        assertEquals("tok", TokenStore.getToken(App.getApp()));
    }
}
