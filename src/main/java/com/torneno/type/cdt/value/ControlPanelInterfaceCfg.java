/*
 * Groups the interface settings of a control panel into two lists: the interface types that may be
 * used and the interfaces themselves. Both lists are read and written by field name through the
 * inherited list helpers, and the element class's constructor reference is handed to the helper as
 * the factory.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import java.util.List;
import javax.xml.namespace.QName;

public class ControlPanelInterfaceCfg extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelInterfaceCfg");

  public ControlPanelInterfaceCfg() {
  }

  public ControlPanelInterfaceCfg(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public List<ControlPanelInterfaceType> getInterfaceTypes() {
    // ControlPanelInterfaceType::new is the factory that getList uses to turn each stored element
    // into a typed view.
    return getList("interfaceTypes", ControlPanelInterfaceType::new);
  }

  public void setInterfaceTypes(List<ControlPanelInterfaceType> interfaceTypes) {
    setList("interfaceTypes", interfaceTypes);
  }

  public List<ControlPanelInterface> getInterfaces() {
    return getList("interfaces", ControlPanelInterface::new);
  }

  public void setInterfaces(List<ControlPanelInterface> interfaces) {
    setList("interfaces", interfaces);
  }
}
