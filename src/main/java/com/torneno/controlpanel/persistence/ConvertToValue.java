/*
 * Contract for persisted values that convert themselves into a portable Value.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.core.expr.portable.Value;

public interface ConvertToValue {

  Value<?> toCdt();
}
