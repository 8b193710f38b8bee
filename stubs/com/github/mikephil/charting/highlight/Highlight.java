/* Stand-in for MPAndroidChart (not served by any Maven registry): a highlighted chart value; the
   callers only receive it, so it carries nothing. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
