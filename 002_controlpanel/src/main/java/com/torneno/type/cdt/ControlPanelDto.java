package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import java.util.Map;
import java.util.Objects;

/**
 * The typed-value form handed to the host: reads fields straight from the map storage.
 */
public class ControlPanelDto {
  private final TypedValue typedValue;

  public ControlPanelDto(TypedValue typedValue, TypeService typeService) {
    this.typedValue = typedValue;
  }

  public TypedValue getTypedValue() {
    return typedValue;
  }

  private Object field(String name) {
    return typedValue != null && typedValue.getValue() instanceof Map<?, ?> map ? map.get(name) : null;
  }

  public String getUuid() {
    return (String) field("uuid");
  }

  public String getName() {
    return (String) field("name");
  }

  public String getUrlStub() {
    return (String) field("urlStub");
  }

  public String getDescription() {
    return (String) field("description");
  }

  public String getVersionUuid() {
    return (String) field("versionUuid");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ControlPanelDto other && Objects.equals(typedValue, other.typedValue);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(typedValue);
  }
}
