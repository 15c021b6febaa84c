/*
 * Holds the settings of one tier item: a description held as an untyped Value, its own primary
 * record and branding configurations, and a list of interfaces. The nested configuration classes
 * are the ones ControlPanelSettings also uses, and they are read and written through the same
 * getBean, setBean, getList and setList helpers.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import java.util.List;
import javax.xml.namespace.QName;

public class ControlPanelTierItemSettings extends GeneratedCdt {
  public static final QName QNAME = new QName("urn:com:torneno:types", "ControlPanelTierItemSettings");

  public ControlPanelTierItemSettings() {
  }

  public ControlPanelTierItemSettings(Value value) {
    super(value);
  }

  @Override
  public QName getQName() {
    return QNAME;
  }

  public Value getDescription() {
    return getVariant("description");
  }

  public void setDescription(Value description) {
    set("description", description);
  }

  public ControlPanelPrimaryRecordCfg getPrimaryRecordCfg() {
    // Builds the typed view with ControlPanelPrimaryRecordCfg::new, as ControlPanelSettings does
    // for its field of the same name.
    return getBean("primaryRecordCfg", ControlPanelPrimaryRecordCfg::new);
  }

  public void setPrimaryRecordCfg(ControlPanelPrimaryRecordCfg primaryRecordCfg) {
    setBean("primaryRecordCfg", primaryRecordCfg);
  }

  public ControlPanelBrandingCfg getBrandingCfg() {
    return getBean("brandingCfg", ControlPanelBrandingCfg::new);
  }

  public void setBrandingCfg(ControlPanelBrandingCfg brandingCfg) {
    setBean("brandingCfg", brandingCfg);
  }

  public List<ControlPanelInterface> getInterfaces() {
    // Each stored element is wrapped by ControlPanelInterface::new when it is read.
    return getList("interfaces", ControlPanelInterface::new);
  }

  public void setInterfaces(List<ControlPanelInterface> interfaces) {
    setList("interfaces", interfaces);
  }
}
