/*
 * Collects the settings of a whole control panel. It holds a display name plus five nested
 * configuration objects (primary record, object storage, branding, interfaces and hierarchy) and a
 * list of custom pages. Each nested object is read with getBean and written with setBean, and the
 * constructor reference of the nested class is passed as the factory for the typed view. Code that
 * changes a nested configuration, as the tests' withTypes helper does, gets it with a getter,
 * changes it and sets the enclosing settings back on their owner.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import java.util.List;
import javax.xml.namespace.QName;

public class ControlPanelSettings extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelSettings");

  public ControlPanelSettings() {
  }

  public ControlPanelSettings(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  /**
   * The display name is kept as an untyped Value. The test helpers fill it with a Variant that
   * wraps a string.
   */
  public Value getDisplayName() {
    return getVariant("displayName");
  }

  public void setDisplayName(Value displayName) {
    set("displayName", displayName);
  }

  public ControlPanelPrimaryRecordCfg getPrimaryRecordCfg() {
    // The factory ControlPanelPrimaryRecordCfg::new is how getBean builds the typed view of this
    // nested field. The same class is reused by ControlPanelTierItemSettings.
    return getBean("primaryRecordCfg", ControlPanelPrimaryRecordCfg::new);
  }

  public void setPrimaryRecordCfg(ControlPanelPrimaryRecordCfg primaryRecordCfg) {
    setBean("primaryRecordCfg", primaryRecordCfg);
  }

  public ControlPanelObjectStorageCfg getObjectStorageCfg() {
    return getBean("objectStorageCfg", ControlPanelObjectStorageCfg::new);
  }

  public void setObjectStorageCfg(ControlPanelObjectStorageCfg objectStorageCfg) {
    setBean("objectStorageCfg", objectStorageCfg);
  }

  public ControlPanelBrandingCfg getBrandingCfg() {
    return getBean("brandingCfg", ControlPanelBrandingCfg::new);
  }

  public void setBrandingCfg(ControlPanelBrandingCfg brandingCfg) {
    setBean("brandingCfg", brandingCfg);
  }

  public ControlPanelInterfaceCfg getInterfaceCfg() {
    return getBean("interfaceCfg", ControlPanelInterfaceCfg::new);
  }

  public void setInterfaceCfg(ControlPanelInterfaceCfg interfaceCfg) {
    setBean("interfaceCfg", interfaceCfg);
  }

  public ControlPanelHierarchyCfg getHierarchyCfg() {
    return getBean("hierarchyCfg", ControlPanelHierarchyCfg::new);
  }

  public void setHierarchyCfg(ControlPanelHierarchyCfg hierarchyCfg) {
    setBean("hierarchyCfg", hierarchyCfg);
  }

  /**
   * Each stored custom page is wrapped by ControlPanelCustomPage::new when it is read.
   */
  public List<ControlPanelCustomPage> getCustomPages() {
    return getList("customPages", ControlPanelCustomPage::new);
  }

  public void setCustomPages(List<ControlPanelCustomPage> customPages) {
    setList("customPages", customPages);
  }
}
