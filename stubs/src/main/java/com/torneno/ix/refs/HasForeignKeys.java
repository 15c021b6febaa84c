// Stand-in for the host platform's HasForeignKeys.
package com.torneno.ix.refs;

import com.torneno.ix.binding.BreadcrumbText;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose result is itself scanned for foreign keys.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HasForeignKeys {
  /** Label of the nested object; SKIP adds no label. */
  BreadcrumbText breadcrumb();
}
