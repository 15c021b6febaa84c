/*
 * Holds the qualified XML names, in one namespace, of the control panel reference type and the
 * interface type reference type; the class is never instantiated.
 */
package com.torneno.core.expr.portable.cdt;

import javax.xml.namespace.QName;

public final class ControlPanelReferenceConstants {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelReference");
  public static final QName INTERFACE_TYPE_QNAME = new QName("urn:com:torneno:types", "ControlPanelInterfaceTypeReference");

  private ControlPanelReferenceConstants() {
  }
}
