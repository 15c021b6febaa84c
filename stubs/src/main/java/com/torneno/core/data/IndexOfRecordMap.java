// Stand-in for the host platform's IndexOfRecordMap.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Arrays;
import java.util.List;

/** One field read from each of a list of records. */
public final class IndexOfRecordMap {
  private final List<RecordMap> records;
  private final RecordField field;

  public IndexOfRecordMap(List<RecordMap> records, RecordField field) {
    this.records = List.copyOf(records);
    this.field = field;
  }

  /** A list of variants with each record's value for the field; a missing value is a null variant. */
  public Value<?> getAsValue() {
    Value<?>[] items = records.stream().map(record -> Type.VARIANT.valueOf(record.get(field))).toArray(Value<?>[]::new);
    return Type.VARIANT.listOf().valueOf(Arrays.copyOf(items, items.length, Object[].class));
  }
}
