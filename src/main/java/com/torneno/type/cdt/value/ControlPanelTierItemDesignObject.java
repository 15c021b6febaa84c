/*
 * A typed key for a control panel tier item that adds only a QNAME to the integer key wrapper it
 * extends. Its single constructor needs the key Value, which ControlPanelTierItemDto passes in.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDesignObjectConstants;
import javax.xml.namespace.QName;

public class ControlPanelTierItemDesignObject extends DesignObjectKey {
  public static final QName QNAME = ControlPanelTierItemDesignObjectConstants.QNAME;

  public ControlPanelTierItemDesignObject(Value value) {
    super(value);
  }
}
