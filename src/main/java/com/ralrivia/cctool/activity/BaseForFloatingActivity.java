package com.ralrivia.cctool.activity;

/**
 * Hosts a page in a floating window.
 */
public class BaseForFloatingActivity extends BaseActivity {
}
