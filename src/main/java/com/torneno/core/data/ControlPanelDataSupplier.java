/*
 * Looks up control panel data by uuid: a whole panel, one interface type, a tier item with its
 * ancestors, or all of a panel's tier items.
 */
package com.torneno.core.data;

import java.util.List;

public interface ControlPanelDataSupplier {
  ControlPanelData getControlPanelData(String controlPanelUuid);

  ControlPanelInterfaceTypeData getControlPanelInterfaceTypeData(String controlPanelUuid, String controlPanelInterfaceTypeUuid);

  /**
   * The tier item and its ancestors, root first.
   */
  List<ControlPanelTierItemData> getControlPanelTierItemAndParentData(String controlPanelTierItemUuid);

  List<ControlPanelTierItemData> getAllCptiDataBypassCptiSecurity(String controlPanelUuid);
}
