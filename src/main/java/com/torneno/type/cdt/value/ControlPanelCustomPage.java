/*
 * Wraps a control panel custom page: a display name and a description held as variant values, plus
 * an interface uuid, a scope, a context rule input, a url stub and an icon. Every field is read
 * and written by name through GeneratedCdt, and the scope is stored as its enum constant's name.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelCustomPageScope;
import javax.xml.namespace.QName;

public class ControlPanelCustomPage extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelCustomPage");

  public ControlPanelCustomPage() {
  }

  public ControlPanelCustomPage(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public Value getDisplayName() {
    return getVariant("displayName");
  }

  public void setDisplayName(Value displayName) {
    set("displayName", displayName);
  }

  public Value getDescription() {
    return getVariant("description");
  }

  public void setDescription(Value description) {
    set("description", description);
  }

  public String getInterfaceUuid() {
    return getString("interfaceUuid");
  }

  public void setInterfaceUuid(String interfaceUuid) {
    set("interfaceUuid", interfaceUuid);
  }

  /**
   * A missing value gives null; a stored string that names no constant makes valueOf throw
   * IllegalArgumentException.
   */
  public ControlPanelCustomPageScope getScope() {
    Object v = get("scope");
    return v == null ? null : ControlPanelCustomPageScope.valueOf(v.toString());
  }

  /**
   * A null scope clears the field; otherwise name() is stored, so ALL_CPTIS is stored as
   * "ALL_CPTIS".
   */
  public void setScope(ControlPanelCustomPageScope scope) {
    set("scope", scope == null ? null : scope.name());
  }

  public String getContextRuleInput() {
    return getString("contextRuleInput");
  }

  public void setContextRuleInput(String contextRuleInput) {
    set("contextRuleInput", contextRuleInput);
  }

  public String getUrlStub() {
    return getString("urlStub");
  }

  public void setUrlStub(String urlStub) {
    set("urlStub", urlStub);
  }

  public String getIcon() {
    return getString("icon");
  }

  public void setIcon(String icon) {
    set("icon", icon);
  }
}
