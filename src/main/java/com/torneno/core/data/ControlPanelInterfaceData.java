/*
 * Immutable link from an interface uuid to its interface type uuid, with validity.
 */
package com.torneno.core.data;

public record ControlPanelInterfaceData(String interfaceUuid, String interfaceTypeUuid, boolean valid) {
}
