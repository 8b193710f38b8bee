/* Stand-in for a desugaring leftover (the desugar runtime's ThrowableExtension, served by no
   registry): printStackTrace(Throwable) prints the stack trace. */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
