/*
 * A typed view over a Value holding one control panel interface as two string fields, its own UUID
 * and the UUID of its interface type. Each getter and setter reaches the field by its name through
 * the accessors inherited from GeneratedCdt, and getQName reports the fixed QNAME.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import javax.xml.namespace.QName;

public class ControlPanelInterface extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelInterface");

  public ControlPanelInterface() {
  }

  /**
   * Wraps a value that already exists, while the no-argument constructor above is used to build
   * one field by field.
   */
  public ControlPanelInterface(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public String getInterfaceUuid() {
    return getString("interfaceUuid");
  }

  public void setInterfaceUuid(String interfaceUuid) {
    set("interfaceUuid", interfaceUuid);
  }

  public String getInterfaceTypeUuid() {
    return getString("interfaceTypeUuid");
  }

  public void setInterfaceTypeUuid(String interfaceTypeUuid) {
    set("interfaceTypeUuid", interfaceTypeUuid);
  }
}
