/* Stand-in for XTabLayout (com.androidkun:XTabLayout, not served by any Maven registry): the design
   library's TabLayout under the name the layouts and callers use; they need nothing beyond it. */
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
