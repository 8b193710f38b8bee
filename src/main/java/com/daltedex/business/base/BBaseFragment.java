/*
 * Gives fragments a page name for usage and a shortcut for showing toasts.
 */
package com.daltedex.business.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.daltedex.business.bbase;

/**
 * Base of the app's fragments.
 */
public class BBaseFragment extends Fragment {

    /**
     * The page's name for usage; the class name unless a page names itself.
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    protected void showToast(int res) {
        // Uses bbase's application context, so it needs bbase.init to have run but does not need
        // an attached activity.
        Toast.makeText(bbase.getContext(), res, Toast.LENGTH_SHORT).show();
    }
}
