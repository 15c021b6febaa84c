/*
 * Plugs control panel tier items into the shared entity delete support: the tier item service goes
 * to the base class, and the single reported type id is looked up from the tier item design
 * object's qualified name.
 */
package com.torneno.controlpanel.persistence.tier;

import com.torneno.controlpanel.services.tier.ControlPanelTierItemService;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import com.torneno.object.action.delete.AbstractEntityObjectDeleteSupport;

import java.util.Collection;
import java.util.Collections;

public class ControlPanelTierItemDeleteObjectType extends AbstractEntityObjectDeleteSupport {

  public ControlPanelTierItemDeleteObjectType(ControlPanelTierItemService controlPanelTierItemService) {
    super(controlPanelTierItemService);
  }

  @Override
  public Collection<Long> getTypeIds() {
    return Collections.singletonList(Type.getType(ControlPanelTierItemDesignObjectConstants.QNAME).getTypeId());
  }
}
