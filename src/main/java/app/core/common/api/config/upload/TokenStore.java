/*
 * Signed UploadTokenInfo request that takes a module path. It also offers static helpers that save
 * and read one token in private SharedPreferences.
 */
package app.core.common.api.config.upload;

import android.content.Context;

import app.api.request.SignedRequest;
import app.upload.model.UploadTokenInfo;
import app.core.common.StringDecoder;

public class TokenStore extends SignedRequest<UploadTokenInfo> {

    /**
     * saveToken and getToken both use these names, each decoded once at class load, so a stored
     * token stays readable across calls.
     */
    private static final String TOKEN_PREFS = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String TOKEN_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final void saveToken(Context context, String token) {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        context.getSharedPreferences(TOKEN_PREFS, Context.MODE_PRIVATE).edit().putString(TOKEN_KEY, token).commit();
    }

    public static final String getToken(Context context) {
        // Returns "" when no token has been saved.
        return context.getSharedPreferences(TOKEN_PREFS, Context.MODE_PRIVATE).getString(TOKEN_KEY, "");
    }

    public void setModulePath(String modulePath) {
        this.params.modulePath = modulePath;
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
