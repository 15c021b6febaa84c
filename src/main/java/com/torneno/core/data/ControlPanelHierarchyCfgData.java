/*
 * Immutable selection-designator and unique-join record fields, plus a validity flag.
 */
package com.torneno.core.data;

public record ControlPanelHierarchyCfgData(RecordField selectionDesignatorField, RecordField uniqueJoinField, boolean valid) {
}
