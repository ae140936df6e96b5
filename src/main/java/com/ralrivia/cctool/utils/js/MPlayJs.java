/*
 * Bridges a WebView page and the app: page script can read HTML text that Java stored with
 * setHtmlData, and can open one image URL in the picture viewer at position 0. @Keep and
 * @JavascriptInterface keep both methods reachable from JavaScript after code shrinking.
 */
package com.ralrivia.cctool.utils.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import java.util.ArrayList;

import app.upload.gift.ImageInfo;
import app.gallery.pager.PictureViewerFragment;

public class MPlayJs {

    public Context context;
    private String htmlData;

    public MPlayJs(Context activity) {
        this.context = activity;
    }

    @Keep
    @JavascriptInterface
    public String getHtmlData() {
        return htmlData;
    }

    /**
     * After this call, getHtmlData returns null and openImgShow hands the viewer a null context.
     */
    public void release() {
        context = null;
        htmlData = null;
    }

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    @Keep
    @JavascriptInterface
    public String openImgShow(String imgSrc) {
        ArrayList<ImageInfo> images = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.url = imgSrc;
        images.add(imageInfo);
        PictureViewerFragment.launch(context, images, 0);

        return htmlData;
    }



}
