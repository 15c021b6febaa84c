// Stand-in for the host platform's value-to-expression-text converter (the class of this name).
package com.torneno.core.expr.portable;

import com.torneno.core.data.Variant;

public final class ConvertToAppianExpression {
  private ConvertToAppianExpression() {
  }

  /** Expression text for a value; record fields read "recordType!{typeUuid}.fields.{fieldUuid}". */
  public static String of(Value<?> value) {
    if (value instanceof Variant) {
      return of(((Variant) value).getValue());
    }
    if (Value.isNull(value)) {
      return "null";
    }
    Type<?> type = value.getType();
    if (type == Type.RECORD_FIELD || type == Type.INTEGER || type == Type.INTEGER_KEY) {
      return value.getValue().toString();
    }
    if (type == Type.BOOLEAN) {
      return value.booleanValue() ? "true()" : "false()";
    }
    if (type == Type.STRING) {
      return "\"" + value.toString().replace("\"", "\"\"") + "\"";
    }
    throw new IllegalArgumentException("No expression form for a value of type " + type);
  }
}
