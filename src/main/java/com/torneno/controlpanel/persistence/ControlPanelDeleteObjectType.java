/*
 * Adds control panels to the generic entity delete support, which deletes through
 * ControlPanelService; getTypeIds claims only the control panel design-object type.
 */
package com.torneno.controlpanel.persistence;

import com.torneno.controlpanel.services.ControlPanelService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import com.torneno.object.action.delete.AbstractEntityObjectDeleteSupport;

import java.util.Collection;
import java.util.Collections;

public class ControlPanelDeleteObjectType extends AbstractEntityObjectDeleteSupport {

  public ControlPanelDeleteObjectType(ControlPanelService controlPanelService) {
    super(controlPanelService);
  }

  @Override
  public Collection<Long> getTypeIds() {
    // A new single-element list is built on each call from the QNAME type lookup.
    return Collections.singletonList(Type.getType(ControlPanelDesignObjectConstants.QNAME).getTypeId());
  }
}
