/* Stand-in for a decompiler leftover (android.support.annotation.ae, a "nullable" marker of an
   obfuscated support library): a marker annotation for the places the callers put it. */
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface ae {
}
