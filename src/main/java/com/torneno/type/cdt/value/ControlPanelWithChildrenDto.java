/*
 * Bundles a control panel's DTO with the DTOs of its tier items so that both travel as one value.
 * The panel is a nested bean and the tier items are a list, and both are read through typed
 * factories.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import java.util.List;
import javax.xml.namespace.QName;

public class ControlPanelWithChildrenDto extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelWithChildrenDto");

  public ControlPanelWithChildrenDto() {
  }

  public ControlPanelWithChildrenDto(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public ControlPanelDto getControlPanelDto() {
    return getBean("controlPanelDto", ControlPanelDto::new);
  }

  public void setControlPanelDto(ControlPanelDto controlPanelDto) {
    setBean("controlPanelDto", controlPanelDto);
  }

  public List<ControlPanelTierItemDto> getTierItemDtos() {
    // Each stored element becomes a ControlPanelTierItemDto through its constructor reference.
    return getList("tierItemDtos", ControlPanelTierItemDto::new);
  }

  public void setTierItemDtos(List<ControlPanelTierItemDto> tierItemDtos) {
    setList("tierItemDtos", tierItemDtos);
  }
}
