// Stand-in for the host platform's ForeignKeyCustomBinder.
package com.torneno.ix.refs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the binder that resolves the reference returned by a {@link ComplexForeignKey} getter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ForeignKeyCustomBinder {
  CustomBinderType value();
}
