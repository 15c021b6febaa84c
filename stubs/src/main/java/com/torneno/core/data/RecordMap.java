// Stand-in for the host platform's RecordMap.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** One record of a record type: its field values keyed by field uuid. */
public final class RecordMap implements Serializable {
  private final String recordTypeUuid;
  private final Map<String, Value<?>> fieldValues;

  public RecordMap(String recordTypeUuid, Map<String, ? extends Value<?>> fieldValues) {
    this.recordTypeUuid = Objects.requireNonNull(recordTypeUuid, "recordTypeUuid");
    this.fieldValues = Collections.unmodifiableMap(new LinkedHashMap<>(fieldValues));
  }

  /** The record's value for the field, or null when the field is of another record type or unset. */
  public Value<?> get(RecordField field) {
    return recordTypeUuid.equals(field.getRecordTypeUuid()) ? fieldValues.get(field.getFieldUuid()) : null;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RecordMap other && recordTypeUuid.equals(other.recordTypeUuid) && fieldValues.equals(other.fieldValues);
  }

  @Override
  public int hashCode() {
    return Objects.hash(recordTypeUuid, fieldValues);
  }

  @Override
  public String toString() {
    return fieldValues.toString();
  }
}
