package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import java.util.Map;
import java.util.Objects;

/**
 * The typed-value form handed to the host: reads fields straight from the map storage.
 */
public class ControlPanelTierItemDto {
  private final TypedValue typedValue;

  public ControlPanelTierItemDto(TypedValue typedValue, TypeService typeService) {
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

  public String getVersionUuid() {
    return (String) field("versionUuid");
  }

  public String getParentUuid() {
    return (String) field("parentUuid");
  }

  public String getUrlStub() {
    return (String) field("urlStub");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ControlPanelTierItemDto other && Objects.equals(typedValue, other.typedValue);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(typedValue);
  }
}
