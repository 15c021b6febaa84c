/*
 * A typed key for a control panel design object: it wraps a Value through DesignObjectKey and
 * takes its QNAME from ControlPanelDesignObjectConstants.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelDesignObjectConstants;
import javax.xml.namespace.QName;

public class ControlPanelDesignObject extends DesignObjectKey {
  public static final QName QNAME = ControlPanelDesignObjectConstants.QNAME;

  public ControlPanelDesignObject(Value value) {
    super(value);
  }
}
