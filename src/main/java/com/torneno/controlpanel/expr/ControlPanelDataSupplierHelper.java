/*
 * Builds the plain data objects that describe a control panel's configuration from its persisted
 * settings, for subclasses that implement ControlPanelDataSupplier. Interface types and interfaces
 * become maps keyed by uuid, the hierarchy and primary record configs become single objects, and a
 * tier item's settings become an interface-type map plus record config. Each builder turns an
 * absent config into an empty map or an object with null fields, and the last boolean passed to
 * each data object is false only in those absent cases. The tier item builder reuses
 * getPrimaryRecordCfgData for its record fields.
 */
package com.torneno.controlpanel.expr;

import com.torneno.controlpanel.persistence.ControlPanel;
import com.torneno.controlpanel.persistence.HierarchyCfg;
import com.torneno.controlpanel.persistence.Interface;
import com.torneno.controlpanel.persistence.InterfaceCfg;
import com.torneno.controlpanel.persistence.InterfaceType;
import com.torneno.controlpanel.persistence.PrimaryRecordCfg;
import com.torneno.controlpanel.persistence.tier.ControlPanelTierItem;
import com.torneno.core.data.ControlPanelDataSupplier;
import com.torneno.core.data.ControlPanelHierarchyCfgData;
import com.torneno.core.data.ControlPanelInterfaceData;
import com.torneno.core.data.ControlPanelInterfaceTypeData;
import com.torneno.core.data.ControlPanelRecordCfgData;
import com.torneno.core.data.ControlPanelTierItemData;

import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class ControlPanelDataSupplierHelper implements ControlPanelDataSupplier {
  /**
   * Keyed by each interface type's uuid, so Collectors.toMap throws IllegalStateException if two
   * types share a uuid. Each entry also carries the panel's uuid and name.
   */
  protected Map<String, ControlPanelInterfaceTypeData> getInterfaceTypeData(ControlPanel controlPanel) {
    InterfaceCfg interfaceCfg = controlPanel.getSettings().getInterfaceConfig();
    if (interfaceCfg == null || interfaceCfg.getInterfaceTypes() == null) {
      return Collections.emptyMap();
    }
    return interfaceCfg.interfaceTypes().stream()
        .collect(Collectors.toMap(InterfaceType::uuid,
            interfaceType -> new ControlPanelInterfaceTypeData(interfaceType.uuid(), interfaceType.intent(),
                interfaceType.urlStub(), controlPanel.getUuid(), controlPanel.getName(), true)));
  }

  /**
   * Keyed by interface type uuid, not by interface uuid, so each type maps to at most one
   * interface; a second interface of the same type makes toMap throw IllegalStateException.
   */
  protected Map<String, ControlPanelInterfaceData> getInterfacesData(ControlPanel controlPanel) {
    InterfaceCfg interfaceCfg = controlPanel.getSettings().getInterfaceConfig();
    if (interfaceCfg == null || interfaceCfg.getInterfaces() == null) {
      return Collections.emptyMap();
    }
    return interfaceCfg.interfaces().stream()
        .collect(Collectors.toMap(Interface::interfaceTypeUuid,
            inte -> new ControlPanelInterfaceData(inte.interfaceUuid(), inte.interfaceTypeUuid(), true)));
  }

  /**
   * A null config gives a null uuid and key name with flag false. A config without a record type
   * keeps its data key name: key "id" with no type gives (null, "id", true).
   */
  protected ControlPanelRecordCfgData getPrimaryRecordCfgData(PrimaryRecordCfg primaryRecordCfg) {
    if (primaryRecordCfg == null) {
      return new ControlPanelRecordCfgData(null, null , false);
    }
    if (primaryRecordCfg.getRecordType()  == null) {
      return new ControlPanelRecordCfgData(null, primaryRecordCfg.getDataKeyName(), true);
    }
    return new ControlPanelRecordCfgData(
        primaryRecordCfg.getRecordType().getUuid(),
        primaryRecordCfg.getDataKeyName(), true);
  }

  protected ControlPanelHierarchyCfgData getHierarchyCfgData(ControlPanel controlPanel) {
    HierarchyCfg hierarchyCfg = controlPanel.getSettings().getHierarchyConfig();
    return hierarchyCfg == null
        ? new ControlPanelHierarchyCfgData(null, null, false)
        : new ControlPanelHierarchyCfgData(hierarchyCfg.selectionDesignatorField(), hierarchyCfg.uniqueJoinField(), true);
  }

  /**
   * Null settings give an empty map and false, and settings with null interfaces still carry the
   * record config. Otherwise interfaces are mapped from type uuid to interface uuid, and two
   * interfaces of one type make toMap throw as in getInterfacesData.
   */
  protected ControlPanelTierItemData getControlPanelTierItemData(ControlPanelTierItem controlPanelTierItem) {
    if (controlPanelTierItem.getSettings() == null) {
      return new ControlPanelTierItemData(Collections.emptyMap(), null, null, false);
    }
    ControlPanelRecordCfgData primaryRecordCfgData =
        getPrimaryRecordCfgData(controlPanelTierItem.getSettings().primaryRecordCfg());
    if (controlPanelTierItem.getSettings().getInterfaces() == null) {
      return new ControlPanelTierItemData(Collections.emptyMap(), primaryRecordCfgData.recordTypeUuid() ,
          primaryRecordCfgData.dataKeyName(), true);
    }
    Map<String, String> interfaceTypeToInterfaceUuid = controlPanelTierItem.getSettings().getInterfaces().stream()
        .collect(Collectors.toMap(Interface::interfaceTypeUuid, Interface::interfaceUuid));
    return new ControlPanelTierItemData(interfaceTypeToInterfaceUuid, primaryRecordCfgData.recordTypeUuid(),
        primaryRecordCfgData.dataKeyName(), true);
  }
}
