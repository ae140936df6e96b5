/*
 * Base for fragments that an activity shows as pages, with no-op hooks the host calls for
 * preparation, the back key, new intents and refresh. Subclasses override only the hooks they
 * need.
 */
package lib.core.common.page.base;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A page an activity hosts: it gets the back key and new intents first.
 */
public abstract class PageFragment extends Fragment {

    public static void commitTransaction(FragmentTransaction transaction) {
        // Commits even after the host has saved its state, so a late commit doesn't throw; the
        // change can be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Called before the page is added, once its arguments are set.
     */
    public void prepare() {
    }

    /**
     * @return true when the page consumed the back key
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Public entry point for the host; it only forwards to onBackPressed, which subclasses
     * override.
     */
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public void onNewIntent(Intent intent) {
    }

    public void refresh() {
    }
}
