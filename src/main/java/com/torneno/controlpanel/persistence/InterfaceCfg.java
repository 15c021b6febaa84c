/*
 * Holds a control panel's interface types and interfaces as two lists. It converts from the
 * ControlPanelInterfaceCfg CDT by mapping each element, and back through the reflective toCdt,
 * which converts the lists element by element.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.type.cdt.value.ControlPanelInterfaceCfg;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public record InterfaceCfg(
    List<InterfaceType> interfaceTypes,
    List<Interface> interfaces
) implements ConvertToValueCdt<ControlPanelInterfaceCfg> {

  /**
   * Null lists become empty lists, so the getters return a list and never null.
   */
  public InterfaceCfg {
    interfaceTypes = Objects.requireNonNullElse(interfaceTypes, Collections.emptyList());
    interfaces = Objects.requireNonNullElse(interfaces, Collections.emptyList());
  }

  InterfaceCfg(ControlPanelInterfaceCfg controlPanelInterfaceCfg) {
    // Each CDT element goes through the package-private constructors of InterfaceType and
    // Interface, and toList gives unmodifiable lists.
    this(
        controlPanelInterfaceCfg.getInterfaceTypes().stream().map(InterfaceType::new).toList(),
        controlPanelInterfaceCfg.getInterfaces().stream().map(Interface::new).toList()
    );
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
	public List<InterfaceType> getInterfaceTypes() {
		return interfaceTypes;
	}

  @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
	public List<Interface> getInterfaces() {
		return interfaces;
  }

  @Override
  public ControlPanelInterfaceCfg get() {
    return new ControlPanelInterfaceCfg();
  }

  public static InterfaceCfg fromCdt(ControlPanelInterfaceCfg controlPanelInterfaceCfg) {
    return new InterfaceCfg(controlPanelInterfaceCfg);
  }
}
