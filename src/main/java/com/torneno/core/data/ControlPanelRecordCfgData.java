/*
 * Immutable record type uuid and data key name, with a validity flag.
 */
package com.torneno.core.data;

public record ControlPanelRecordCfgData(String recordTypeUuid, String dataKeyName, boolean valid) {
}
