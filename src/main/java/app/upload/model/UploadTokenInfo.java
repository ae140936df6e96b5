/*
 * Upload token data that fastjson maps from JSON. getTokenValue takes the part of rawPath after a
 * decoded marker, and hasExistedKey reports whether existedKey is set.
 */
package app.upload.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.core.common.StringDecoder;

public class UploadTokenInfo {


    @JSONField(name = "uploadToken")
    public String uploadToken;


    @JSONField(name = "")
    public String rawPath;

    @JSONField(name = "keyPrefix")
    public String keyPrefix;


    @JSONField(name = "domain")
    public String domain;

    @JSONField(name = "existedKey")
    public String existedKey;

    // Returns the part of rawPath after the marker, or rawPath itself when the marker is absent.
    public String getTokenValue() {
        if (!TextUtils.isEmpty(rawPath)) {
            int index = rawPath.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (index != -1) {
                // The start index skips the whole marker by its decoded length, so the returned
                // text does not include the marker.
                return rawPath.substring(index + StringDecoder.decode(new byte[]{}, new byte[]{}).length());
            } else {
                return rawPath;
            }
        }
        // A null or empty rawPath gives an empty string, never null.
        return "";
    }

    /**
     * Returns false for both a null and an empty existedKey.
     */
    public boolean hasExistedKey() {
        return !TextUtils.isEmpty(existedKey);
    }

}
