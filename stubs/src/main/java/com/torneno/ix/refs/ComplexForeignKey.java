// Stand-in for the host platform's ComplexForeignKey.
package com.torneno.ix.refs;

import com.torneno.ix.binding.BreadcrumbText;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose result refers to another object (a reference or an expression); the
 * import/export binding follows it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ComplexForeignKey {
  /** Whether the reference may be absent. */
  boolean nullable();

  /** Label of the field when a broken reference is reported. */
  BreadcrumbText breadcrumb();
}
