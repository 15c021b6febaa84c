/*
 * Immutable tier item data: interface uuids keyed by interface type, record type uuid, data key
 * name, validity.
 */
package com.torneno.core.data;

import java.util.Map;

public record ControlPanelTierItemData(Map<String, String> interfaceTypeToInterfaceUuid, String recordTypeUuid, String dataKeyName,
                                       boolean valid) {
}
