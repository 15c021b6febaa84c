/*
 * Holds the qualified XML name of the ControlPanelWithChildrenDesignObject type; the private
 * constructor prevents any instances of the class.
 */
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

public final class ControlPanelWithChildrenDesignObjectConstants {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelWithChildrenDesignObject");

  private ControlPanelWithChildrenDesignObjectConstants() {
  }
}
