// Stand-in for the host platform's ResultsHelper.
package com.torneno.object.transform;

import com.torneno.expr.server.fn.object.ObjectPropertyName;

import java.util.List;

/**
 * Reads the columns of one result row of a properties query by property name.
 */
public class ResultsHelper {
  private final List<String> propertyNames;
  private final Object[] row;

  /**
   * @param propertyNames the queried column names, in row order
   * @param row one row of the query result
   */
  public ResultsHelper(List<String> propertyNames, Object[] row) {
    if (propertyNames.size() != row.length) {
      throw new IllegalArgumentException("Row has " + row.length + " columns but " + propertyNames.size() + " property names were given");
    }
    this.propertyNames = List.copyOf(propertyNames);
    this.row = row.clone();
  }

  /**
   * The stored column of the given property in this row. Fails when the property is computed or
   * was not queried.
   */
  public Object getResultByObjectPropertyName(ObjectPropertyName objectPropertyName) {
    int index = objectPropertyName.getBackendPropertyName() == null ? -1 : propertyNames.indexOf(objectPropertyName.getBackendPropertyName());
    if (index < 0) {
      throw new IllegalArgumentException("Property " + objectPropertyName + " is not a column of this result");
    }
    return row[index];
  }
}
