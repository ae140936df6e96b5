/*
 * Only overrides isTransparent to return true; everything else comes from BaseActivity.
 */
package com.ralrivia.cctool.activity;

/**
 * Hosts a page in a translucent window.
 */
public class TransparentActivity extends BaseActivity {

    @Override
    public boolean isTransparent() {
        return true;
    }
}
