package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

/**
 * The typed-value form of a control panel handed to the host.
 */
public class ControlPanelDto extends TypedValueDto {
  public ControlPanelDto(TypedValue typedValue, TypeService typeService) {
    super(typedValue);
  }

  public String getDescription() {
    return field("description");
  }
}
