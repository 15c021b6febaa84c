// Stand-in for the host platform's GeneratedCdt.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import javax.xml.namespace.QName;

/**
 * Base of generated CDT beans. Fields live in a map keyed by property name; nested beans are kept
 * as their Values and lists of beans as lists of Values, so the map is plain data.
 */
public abstract class GeneratedCdt {
  private final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

  protected GeneratedCdt() {
  }

  /**
   * Copies the storage map of the value (unwrapping variants); a null value gives an empty bean.
   */
  protected GeneratedCdt(Value value) {
    Object storage = value == null ? null : value.getValue();
    while (storage instanceof Value inner) {
      storage = inner.getValue();
    }
    if (storage instanceof Map<?, ?> map) {
      map.forEach((k, v) -> fields.put(String.valueOf(k), v));
    }
  }

  public abstract QName getQName();

  public Value toValue() {
    return Type.getType(getQName()).valueOf(new LinkedHashMap<>(fields));
  }

  protected Object get(String name) {
    return fields.get(name);
  }

  /** A text field, or "" when unset: text read from a value is never null. */
  protected String getString(String name) {
    Object value = fields.get(name);
    return value == null ? "" : (String) value;
  }

  /**
   * A null value removes the field, so an unset field and a field set to null are the same.
   */
  protected void set(String name, Object value) {
    if (value == null) {
      fields.remove(name);
    } else {
      fields.put(name, value);
    }
  }

  /**
   * A Value field, or an empty variant when unset.
   */
  protected Value getVariant(String name) {
    Value value = (Value) fields.get(name);
    return value == null ? Type.VARIANT.nullValue() : value;
  }

  protected <B> B getBean(String name, Function<Value, B> constructor) {
    return constructor.apply((Value) fields.get(name));
  }

  protected void setBean(String name, GeneratedCdt bean) {
    set(name, bean == null ? null : bean.toValue());
  }

  protected <B> List<B> getList(String name, Function<Value, B> constructor) {
    List<B> result = new ArrayList<>();
    if (fields.get(name) instanceof List<?> values) {
      for (Object v : values) {
        result.add(v == null ? null : constructor.apply((Value) v));
      }
    }
    return result;
  }

  protected void setList(String name, List<? extends GeneratedCdt> beans) {
    set(name, beans == null ? null : beans.stream().map(b -> b == null ? null : b.toValue()).toList());
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && fields.equals(((GeneratedCdt) o).fields);
  }

  @Override
  public int hashCode() {
    return fields.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + fields;
  }
}
