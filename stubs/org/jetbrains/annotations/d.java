/* Stand-in for a decompiler leftover (org.jetbrains.annotations.d, a nullability marker of an
   obfuscated annotations library): a marker annotation for the places the callers put it. */
package org.jetbrains.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface d {
}
