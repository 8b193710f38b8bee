/* Stand-in for a decompiler leftover (com.google.a.a.a.a.a.a, a class that exists in no library):
   b(Throwable) prints the stack trace, which is what the callers expect of it. */
package com.google.a.a.a.a.a;

public final class a {

    private a() {
    }

    public static void b(Throwable throwable) {
        throwable.printStackTrace();
    }
}
