/* Stand-in for the outside com.tt.android library (no registry serves it): marks a field that is no column. */
package com.tt.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TTInjectNotColumn {
}
