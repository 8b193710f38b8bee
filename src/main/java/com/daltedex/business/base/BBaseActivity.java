package com.daltedex.business.base;

import android.support.v7.app.AppCompatActivity;

import com.daltedex.business.bbase;

/**
 * Base of the app's screens: each screen shown starts a page session for usage.
 */
public class BBaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after super on every resume, including a return from another screen, so each
        // time a new page session id is made.
        bbase.session().onPageResumed();
    }
}
