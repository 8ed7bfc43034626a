/*
 * Stand-in declaration of the platform build library's annotation, which no registry serves. The
 * library is compiled against it only; nothing of it is emitted.
 */
package android.compat.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface UnsupportedAppUsage {
}
