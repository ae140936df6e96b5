/*
 * Serializable holder of one picture's url, shown by PictureAdapter.
 */
package app.upload.gift;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String url;
}
