// Stand-in for the host platform's ObjectPropertiesData.
package com.torneno.object.transform;

import com.torneno.expr.server.fn.object.ObjectPropertyName;

import java.util.Objects;

/**
 * One property requested about a design object.
 */
public record ObjectPropertiesData(ObjectPropertyName objectPropertyName) {
  public ObjectPropertiesData {
    Objects.requireNonNull(objectPropertyName, "objectPropertyName");
  }
}
