/*
 * Describes one interface type of a control panel: its UUID, its name and description held as
 * untyped Values, an intent and a URL stub. The intent is the only field that needs conversion. It
 * is kept as the enum constant's name and is mapped back to the enum when read.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelInterfaceIntent;
import javax.xml.namespace.QName;

public class ControlPanelInterfaceType extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelInterfaceType");

  public ControlPanelInterfaceType() {
  }

  public ControlPanelInterfaceType(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public String getUuid() {
    return getString("uuid");
  }

  public void setUuid(String uuid) {
    set("uuid", uuid);
  }

  public Value getName() {
    return getVariant("name");
  }

  public void setName(Value name) {
    set("name", name);
  }

  public Value getDescription() {
    return getVariant("description");
  }

  public void setDescription(Value description) {
    set("description", description);
  }

  public ControlPanelInterfaceIntent getIntent() {
    // The stored intent is the constant's name, so VIEW comes back as the string "VIEW" and
    // valueOf turns it into the enum again. A stored string that names no constant makes valueOf
    // throw IllegalArgumentException, while an unset field stays null.
    Object v = get("intent");
    return v == null ? null : ControlPanelInterfaceIntent.valueOf(v.toString());
  }

  /**
   * Writes name() rather than the enum itself so that the value matches what getIntent parses.
   * Passing null clears the field.
   */
  public void setIntent(ControlPanelInterfaceIntent intent) {
    set("intent", intent == null ? null : intent.name());
  }

  public String getUrlStub() {
    return getString("urlStub");
  }

  public void setUrlStub(String urlStub) {
    set("urlStub", urlStub);
  }
}
