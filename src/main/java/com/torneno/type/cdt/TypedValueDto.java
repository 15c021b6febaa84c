/*
 * Wraps a TypedValue and reads string fields from its value when that value is a Map; subclasses
 * add getters through field. Two DTOs are equal only when they are of the same class and wrap
 * equal values.
 */
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;
import java.util.Map;
import java.util.Objects;

/**
 * The typed-value form of a DTO handed to the host: reads fields straight from the map storage.
 */
public abstract class TypedValueDto {
  private final TypedValue typedValue;

  protected TypedValueDto(TypedValue typedValue) {
    this.typedValue = typedValue;
  }

  public TypedValue getTypedValue() {
    return typedValue;
  }

  protected String field(String name) {
    // A null TypedValue or a value that is not a Map gives null for every field; an entry that is
    // present but not a String throws ClassCastException.
    return typedValue != null && typedValue.getValue() instanceof Map<?, ?> map ? (String) map.get(name) : null;
  }

  public String getUuid() {
    return field("uuid");
  }

  public String getName() {
    return field("name");
  }

  public String getUrlStub() {
    return field("urlStub");
  }

  public String getVersionUuid() {
    return field("versionUuid");
  }

  @Override
  public boolean equals(Object o) {
    // Needs the same concrete class, so a ControlPanelDto and a ControlPanelTierItemDto that wrap
    // the same value are not equal.
    return o != null && o.getClass() == getClass() && Objects.equals(typedValue, ((TypedValueDto) o).typedValue);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(typedValue);
  }
}
