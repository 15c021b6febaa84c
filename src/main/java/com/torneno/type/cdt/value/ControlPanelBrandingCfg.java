/*
 * Wraps the ControlPanelBrandingCfg type, exposing its icon and its color as string fields that
 * GeneratedCdt reads and writes by name.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import javax.xml.namespace.QName;

public class ControlPanelBrandingCfg extends GeneratedCdt {
  /**
   * The qualified name that getQName returns for this type.
   */
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelBrandingCfg");

  public ControlPanelBrandingCfg() {
  }

  public ControlPanelBrandingCfg(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public String getIcon() {
    return getString("icon");
  }

  public void setIcon(String icon) {
    set("icon", icon);
  }

  public String getColor() {
    return getString("color");
  }

  public void setColor(String color) {
    set("color", color);
  }
}
