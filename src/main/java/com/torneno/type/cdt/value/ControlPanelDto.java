/*
 * Wraps the ControlPanelDto type, carrying a panel's id, uuid, name, url stub, description,
 * version uuid and nested settings. ControlPanel's constructor reads every field except the
 * settings.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import javax.xml.namespace.QName;

public class ControlPanelDto extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelDto");

  public ControlPanelDto() {
  }

  public ControlPanelDto(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public ControlPanelDesignObject getId() {
    Value v = (Value) get("id");
    // A missing id is wrapped as the integer-key null value instead of returning null, so this
    // getter never returns null.
    return new ControlPanelDesignObject(v == null ? Type.INTEGER_KEY.nullValue() : v);
  }

  /**
   * A null id clears the field; otherwise the key's wrapped Value is stored.
   */
  public void setId(ControlPanelDesignObject id) {
    set("id", id == null ? null : id.getValue());
  }

  public String getUuid() {
    return getString("uuid");
  }

  public void setUuid(String uuid) {
    set("uuid", uuid);
  }

  public String getName() {
    return getString("name");
  }

  public void setName(String name) {
    set("name", name);
  }

  public String getUrlStub() {
    return getString("urlStub");
  }

  public void setUrlStub(String urlStub) {
    set("urlStub", urlStub);
  }

  public String getDescription() {
    return getString("description");
  }

  public void setDescription(String description) {
    set("description", description);
  }

  public String getVersionUuid() {
    return getString("versionUuid");
  }

  public void setVersionUuid(String versionUuid) {
    set("versionUuid", versionUuid);
  }

  public ControlPanelSettings getSettings() {
    // The nested settings are read as a bean that the ControlPanelSettings constructor wraps, and
    // they are written back through setBean.
    return getBean("settings", ControlPanelSettings::new);
  }

  public void setSettings(ControlPanelSettings settings) {
    setBean("settings", settings);
  }
}
