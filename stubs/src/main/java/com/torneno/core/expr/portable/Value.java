// Stand-in for the host platform's Value.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Session;
import com.torneno.core.data.Variant;
import com.torneno.suiteapi.type.TypedValue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public class Value<T> implements Serializable {
  public static final Value<Boolean> TRUE = new Value<>(Type.BOOLEAN, Boolean.TRUE);
  public static final Value<Boolean> FALSE = new Value<>(Type.BOOLEAN, Boolean.FALSE);

  private final Type<T> type;
  private final T storage;

  public Value(Type<T> type, T storage) {
    this.type = Objects.requireNonNull(type, "type");
    this.storage = storage;
  }

  public static Value<Boolean> valueOf(boolean value) {
    return value ? TRUE : FALSE;
  }

  public static boolean isNull(Value<?> value) {
    if (value instanceof Variant) {
      return isNull(((Variant) value).getValue());
    }
    return value == null || value.storage == null || value.storage.equals(value.type.nullOf());
  }

  public static boolean isEmptyList(Value<?> value) {
    if (value instanceof Variant) {
      return isEmptyList(((Variant) value).getValue());
    }
    return value != null && value.storage instanceof Object[] && ((Object[]) value.storage).length == 0;
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return storage;
  }

  public long longValue() {
    if (storage instanceof Value) {
      return ((Value<?>) storage).longValue();
    }
    if (storage instanceof Number) {
      return ((Number) storage).longValue();
    }
    if (storage instanceof Boolean) {
      return (Boolean) storage ? 1L : 0L;
    }
    if (storage instanceof String) {
      return Long.parseLong(((String) storage).trim());
    }
    throw new IllegalStateException("Not a number: " + type + " holding " + storage);
  }

  public int intValue() {
    return Math.toIntExact(longValue());
  }

  public boolean booleanValue() {
    if (isNull(this)) {
      return false;
    }
    if (storage instanceof Value) {
      return ((Value<?>) storage).booleanValue();
    }
    if (storage instanceof Boolean) {
      return (Boolean) storage;
    }
    if (storage instanceof Number) {
      return ((Number) storage).longValue() != 0;
    }
    if (storage instanceof String) {
      return Boolean.parseBoolean(((String) storage).trim());
    }
    throw new IllegalStateException("Not a boolean: " + type + " holding " + storage);
  }

  public String toString(Session session) {
    return text(this);
  }

  @Override
  public String toString() {
    return text(this);
  }

  private static String text(Object item) {
    if (item instanceof Value) {
      Value<?> value = (Value<?>) item;
      return isNull(value) ? "" : text(value.storage);
    }
    if (item instanceof Object[]) {
      return Arrays.stream((Object[]) item).map(Value::text).collect(Collectors.joining("; "));
    }
    return item == null ? "" : item.toString();
  }

  public TypedValue toTypedValue() {
    return new TypedValue(type.getTypeId(), storage);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Value)) {
      return false;
    }
    Value<?> other = (Value<?>) o;
    return type.equals(other.type) && Objects.deepEquals(storage, other.storage);
  }

  @Override
  public int hashCode() {
    return 31 * type.hashCode() + Arrays.deepHashCode(new Object[] {storage});
  }
}
