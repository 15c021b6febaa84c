package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

/**
 * The typed-value form of a control panel tier item handed to the host.
 */
public class ControlPanelTierItemDto extends TypedValueDto {
  public ControlPanelTierItemDto(TypedValue typedValue, TypeService typeService) {
    super(typedValue);
  }

  public String getParentUuid() {
    return field("parentUuid");
  }
}
