/*
 * Pairs an interface uuid with the uuid of its interface type, converts to and from the
 * ControlPanelInterface CDT, and exposes the interface as a nullable ref for foreign-key binding.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.type.cdt.value.ControlPanelInterface;
import com.torneno.type.refs.InterfaceRef;
import com.torneno.type.refs.InterfaceRefImpl;

public record Interface(String interfaceUuid, String interfaceTypeUuid) implements ConvertToValueCdt<ControlPanelInterface> {
    /**
     * Package-private; used by fromCdt and by InterfaceCfg's CDT constructor.
     */
    Interface(ControlPanelInterface controlPanelInterface) {
      this(controlPanelInterface.getInterfaceUuid(), controlPanelInterface.getInterfaceTypeUuid());
    }

  @ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.controlPanelInterfacesRef)
  @ForeignKeyCustomBinder(CustomBinderType.REF)
  public InterfaceRef getInterfaceRef() {
    // The ref has a null first argument and only the interface uuid set.
    return new InterfaceRefImpl(null, interfaceUuid);
  }

  @Override
  public ControlPanelInterface get() {
    return new ControlPanelInterface();
  }

  public static Interface fromCdt(ControlPanelInterface controlPanelInterface) {
    return new Interface(controlPanelInterface);
  }
}
