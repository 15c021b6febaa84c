// Stand-in for the host platform's RecordField.
package com.torneno.core.data;

import java.io.Serializable;
import java.util.Objects;

/** A field of a record type, named by the record type uuid and the field uuid. */
public final class RecordField implements Serializable {
  private final String recordTypeUuid;
  private final String fieldUuid;

  public RecordField(String recordTypeUuid, String fieldUuid) {
    this.recordTypeUuid = Objects.requireNonNull(recordTypeUuid, "recordTypeUuid");
    this.fieldUuid = Objects.requireNonNull(fieldUuid, "fieldUuid");
  }

  public String getRecordTypeUuid() {
    return recordTypeUuid;
  }

  public String getFieldUuid() {
    return fieldUuid;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RecordField other && recordTypeUuid.equals(other.recordTypeUuid) && fieldUuid.equals(other.fieldUuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(recordTypeUuid, fieldUuid);
  }

  /** The field as expression text. */
  @Override
  public String toString() {
    return "recordType!{" + recordTypeUuid + "}.fields.{" + fieldUuid + "}";
  }
}
