/*
 * The transfer form of a control panel tier item. It carries identity fields, a reference to its
 * panel by key, a parent UUID, a URL stub, flags, per-item settings and audit stamps. The two
 * design object references are stored as raw key Values and wrapped again in their key classes
 * each time they are read. The two Boolean flags each come as a nullable getter and a primitive
 * is-getter that treats unset as false.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.ControlPanelTierItemDtoConstants;
import java.util.Date;
import javax.xml.namespace.QName;

public class ControlPanelTierItemDto extends GeneratedCdt {
  public static final QName QNAME = ControlPanelTierItemDtoConstants.QNAME;

  public ControlPanelTierItemDto() {
  }

  public ControlPanelTierItemDto(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  /**
   * Delegates to the inherited toValue and gives it a second name.
   */
  public Value toValue_Value() {
    return toValue();
  }

  public ControlPanelTierItemDesignObject getId() {
    // Never returns null. A missing id is wrapped around Type.INTEGER_KEY.nullValue(), so callers
    // get a key object and must test the key inside it rather than the returned reference.
    Value v = (Value) get("id");
    return new ControlPanelTierItemDesignObject(v == null ? Type.INTEGER_KEY.nullValue() : v);
  }

  /**
   * Stores only the wrapped Value and not the key object, which is why getId builds a fresh
   * ControlPanelTierItemDesignObject on every call. Passing null clears the field.
   */
  public void setId(ControlPanelTierItemDesignObject id) {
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

  public String getVersionUuid() {
    return getString("versionUuid");
  }

  public void setVersionUuid(String versionUuid) {
    set("versionUuid", versionUuid);
  }

  public ControlPanelDesignObject getControlPanel() {
    // Works like getId. A missing panel reference becomes a ControlPanelDesignObject around the
    // null integer key value, and setControlPanel stores only the Value it wraps.
    Value v = (Value) get("controlPanel");
    return new ControlPanelDesignObject(v == null ? Type.INTEGER_KEY.nullValue() : v);
  }

  public void setControlPanel(ControlPanelDesignObject controlPanel) {
    set("controlPanel", controlPanel == null ? null : controlPanel.getValue());
  }

  public String getParentUuid() {
    return getString("parentUuid");
  }

  public void setParentUuid(String parentUuid) {
    set("parentUuid", parentUuid);
  }

  public String getUrlStub() {
    return getString("urlStub");
  }

  public void setUrlStub(String urlStub) {
    set("urlStub", urlStub);
  }

  public Boolean getIsCollection() {
    // Returns null when the flag is unset and throws ClassCastException if a non-Boolean was
    // stored.
    return (Boolean) get("isCollection");
  }

  public boolean isIsCollection() {
    // Uses Boolean.TRUE.equals, so an unset flag or a stored non-Boolean both give false instead
    // of null or an exception.
    return Boolean.TRUE.equals(get("isCollection"));
  }

  public void setIsCollection(Boolean isCollection) {
    set("isCollection", isCollection);
  }

  public Boolean getIsActive() {
    return (Boolean) get("isActive");
  }

  public boolean isIsActive() {
    // Follows isIsCollection: only a stored Boolean.TRUE gives true.
    return Boolean.TRUE.equals(get("isActive"));
  }

  public void setIsActive(Boolean isActive) {
    set("isActive", isActive);
  }

  public ControlPanelTierItemSettings getSettings() {
    return getBean("settings", ControlPanelTierItemSettings::new);
  }

  public void setSettings(ControlPanelTierItemSettings settings) {
    setBean("settings", settings);
  }

  public Date getCreatedTs() {
    // Casts the stored field to java.util.Date, so it returns null when unset.
    return (Date) get("createdTs");
  }

  public void setCreatedTs(Date createdTs) {
    set("createdTs", createdTs);
  }

  public String getCreatedBy() {
    return getString("createdBy");
  }

  public void setCreatedBy(String createdBy) {
    set("createdBy", createdBy);
  }

  public Date getModifiedTs() {
    return (Date) get("modifiedTs");
  }

  public void setModifiedTs(Date modifiedTs) {
    set("modifiedTs", modifiedTs);
  }

  public String getModifiedBy() {
    return getString("modifiedBy");
  }

  public void setModifiedBy(String modifiedBy) {
    set("modifiedBy", modifiedBy);
  }
}
