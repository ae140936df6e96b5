/*
 * Keeps an ordered list of page fragments and the index of the selected one. Hidden-state changes
 * and refreshes go only to the page at that index. Each of these methods, and getCurrentFragment,
 * catches every exception. An empty list or an out-of-range index therefore makes them do nothing
 * or return null.
 */
package app.ui.base;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core.common.StringDecoder;
import lib.core.common.page.base.PageFragment;
import app.framework.core.model.base.BaseModel;

public class TabFragmentHolder<IModelImp extends BaseModel> extends BaseTitleFragment<IModelImp>{
    public List<PageFragment> fragments  = new ArrayList<>();
    public int currentIndex = 0;

    public void clear(){
        fragments.clear();
    }

    public void dispatchHiddenChanged(boolean hidden){
        // A missing page at the current index is ignored
        try {
            fragments.get(currentIndex).onHiddenChanged(hidden);
        }catch (Exception e){}
    }

    public void addFragment(PageFragment fragment){
        fragments.add(fragment);
    }

    public List<PageFragment> getFragments() {
        return fragments;
    }

    /**
     * The cast to T is unchecked, so a wrong T fails with ClassCastException only where the caller
     * stores the result; an index outside the list gives null.
     */
    public <T extends PageFragment> T getCurrentFragment(){
        try {
            return (T) fragments.get(currentIndex);
        }catch (Exception e){
            return null;
        }
    }

    public int getCount() {
        return fragments.size();
    }

    /**
     * No range check: with three pages, an index of 5 is stored and later forwarding calls quietly
     * do nothing.
     */
    public void setCurrentIndex(int index){
        currentIndex = index;
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    /**
     * Exceptions thrown by the page's own refresh are swallowed here too, not only index errors.
     */
    public void refreshCurrent(){
        try {
            fragments.get(currentIndex).refresh();
        }catch (Exception ignored){}
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The arguments may preselect a tab; otherwise the current one is kept
        currentIndex = bundle.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), currentIndex);
    }
}
