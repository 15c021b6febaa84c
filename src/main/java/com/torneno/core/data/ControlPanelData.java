/*
 * Immutable snapshot of a panel: uuid, name, record and hierarchy configs, interface types and
 * interfaces keyed by string, validity.
 */
package com.torneno.core.data;

import java.util.Map;

public record ControlPanelData(String uuid, String name, ControlPanelRecordCfgData primaryRecordCfgData,
                               ControlPanelHierarchyCfgData hierarchyCfgData,
                               Map<String, ControlPanelInterfaceTypeData> interfaceTypes,
                               Map<String, ControlPanelInterfaceData> interfaces, boolean valid) {
}
